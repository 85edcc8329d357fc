package app.prefs

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM with a 256-bit key made from the given key bytes. An encrypted value is the random
 * 12-byte IV followed by the cipher text; as a string it is that, Base64-encoded.
 */
object CipherUtils {

    private const val IV_SIZE = 12

    private fun secretKey(key: ByteArray) = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES")

    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(data)
    }

    fun decrypt(key: ByteArray, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), GCMParameterSpec(128, data, 0, IV_SIZE))
        return cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
    }

    /**
     * Null when the value cannot be encrypted.
     */
    fun encrypt(key: ByteArray, value: String): String? = try {
        Base64.encodeToString(encrypt(key, value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    /**
     * Null when the value was not encrypted with this key.
     */
    fun decrypt(key: ByteArray, value: String): String? = try {
        String(decrypt(key, Base64.decode(value, Base64.NO_WRAP)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    /**
     * The lowercase hex SHA-256 of the key source, as ASCII bytes.
     */
    fun toKeyBytes(keySource: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(keySource.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
            .toByteArray(Charsets.US_ASCII)
}
