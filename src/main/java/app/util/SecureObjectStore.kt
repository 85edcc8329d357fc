/*
 * Stores a string as text by Java-serializing it, encrypting the bytes with the KeyProvider key
 * through CipherUtils, and Base64-encoding the result; loading runs these steps in reverse.
 * encodeForStorage and loadObject wrap the throwing encrypt and decrypt paths and return null on
 * any exception. The Base64 flags must match between encoding and loading, and both default to
 * URL_SAFE.
 */
package app.util

import android.util.Base64
import app.main.MainApplication
import app.prefs.CipherUtils
import app.prefs.KeyProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectInputStream
import java.io.ObjectOutput
import java.io.ObjectOutputStream

internal object SecureObjectStore {
    @Throws(Exception::class)
    fun decryptObject(decryptString: String, flags: Int): Any? {
        val secretKey = KeyProvider.getKey(MainApplication.app.getApplicationContext())
        val decrypted = CipherUtils.decrypt(
            secretKey, Base64.decode(decryptString, flags)
        )
        return deserialize(decrypted)
    }

    @Throws(Exception::class)
    fun encryptObject(item: String, flags: Int): String? {
        // If serialization fails, null is returned without touching the key or cipher.
        val bytes = serialize(item)
        if (bytes != null) {
            val key = KeyProvider.getKey(MainApplication.app.getApplicationContext())
            return Base64.encodeToString(CipherUtils.encrypt(key, bytes), flags)
        }
        return null
    }

    @JvmStatic
    @JvmOverloads
    fun encodeForStorage(item: String, flags: Int = Base64.URL_SAFE): String? {
        // Any exception, including key or cipher failures, yields null.
        try {
            return encryptObject(item, flags)
        } catch (exception: Exception) {
            val message = "An error occurred while saving $item"
        }
        return null
    }

    @JvmOverloads
    fun loadObject(decryptString: String, flags: Int = Base64.URL_SAFE): Any? {
        var response: Any? = null
        try {
            response = decryptObject(decryptString, flags)
        } catch (exception: Exception) {
            val message = "An error occurred while retrieving : $decryptString"
        }
        return response
    }

    /**
     * The ObjectOutputStream is flushed, not closed, so its buffered data reaches the byte array
     * before toByteArray; closing a ByteArrayOutputStream leaves its bytes intact.
     */
    fun serialize(obj: Any?): ByteArray? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val objectOutput: ObjectOutput = ObjectOutputStream(byteArrayOutputStream)
            objectOutput.writeObject(obj)
            objectOutput.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                byteArrayOutputStream.close()
            } catch (ex: IOException) {
                // ignore close exception
            }
        }
        return null
    }

    /**
     * Returns null on I/O or unknown-class errors; a null array makes ByteArrayInputStream throw
     * NullPointerException before the try, so that propagates.
     */
    fun deserialize(bytes: ByteArray?): Any? {
        val `in` = ByteArrayInputStream(bytes)
        var objectInput: ObjectInput? = null
        try {
            objectInput = ObjectInputStream(`in`)
            return objectInput.readObject()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } finally {
            try {
                objectInput?.close()
            } catch (ex: IOException) {
                // ignore close exception
            }
        }
        return null
    }
}
