/*
 * Converts MQTTDecoded to and from JSON with Moshi, reading ten named keys into nullable locals
 * and building the object once the closing brace is read. A missing key falls back to the default
 * the data class declares, but a key that is present with a null value throws, so absence and
 * explicit null are handled differently. Unknown keys are skipped, so extra fields pass without
 * error. Writing always emits all ten keys in declaration order, password included.
 */
package nl.briberel.network.dtos.mqtt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```
 * class MQTTDecoded(
 *   gen: kotlin.Int, endpoint: kotlin.String, iss: kotlin.String, claims: kotlin.collections.List<nl.briberel.network.dtos.mqtt.Claims>,
 *       exp: kotlin.Long, clientId: kotlin.String, iat: kotlin.Long, tenantId: kotlin.String, ports: nl.briberel.network.dtos.mqtt.Port,
 *       password: kotlin.String) {
 *   val gen: kotlin.Int
 *   val endpoint: kotlin.String
 *   val iss: kotlin.String
 *   val claims: kotlin.collections.List<nl.briberel.network.dtos.mqtt.Claims>
 *   val exp: kotlin.Long
 *   val clientId: kotlin.String
 *   val iat: kotlin.Long
 *   val tenantId: kotlin.String
 *   val ports: nl.briberel.network.dtos.mqtt.Port
 *   var password: kotlin.String
 * }
 * ```
 */
internal class MQTTDecodedJsonAdapter(moshi: Moshi) : JsonAdapter<MQTTDecoded>() {
  
  /**
   * Branch numbers 0 to 9 in fromJson are positions in this list, so adding or reordering a key
   * must be done here and in the when together.
   */
  val options: JsonReader.Options = JsonReader.Options.of("gen", "endpoint", "iss", "claims",
      "exp", "clientId", "iat", "tenantId", "ports", "password")
  
  val genAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gen")

  /**
   * One String adapter is shared by endpoint, iss, clientId, tenantId and password.
   */
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "endpoint")

  val claimsAdapter: JsonAdapter<List<Claims>> = moshi.adapter(Types.newParameterizedType(List::class.java, Claims::class.java), emptySet(), "claims")

  /**
   * Shared by exp and iat.
   */
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "exp")

  val portsAdapter: JsonAdapter<Port> = moshi.adapter(Port::class.java, emptySet(), "ports")

  public override fun fromJson(reader: JsonReader): MQTTDecoded {
    // Each local stays null until its key is seen, which is how a missing key is told apart from a
    // value that was read.
    var gen: Int? = null
    var endpoint: String? = null
    var iss: String? = null
    var claims: List<Claims>? = null
    var exp: Long? = null
    var clientId: String? = null
    var iat: Long? = null
    var tenantId: String? = null
    var ports: Port? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit null throws here rather than falling back to the default, so {"gen":null}
        // fails while {} yields gen 1.
        0 -> gen = genAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gen", "gen", reader)
        1 -> endpoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endpoint",
            "endpoint", reader)
        2 -> iss = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iss", "iss",
            reader)
        3 -> claims = claimsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claims",
            "claims", reader)
        4 -> exp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exp", "exp", reader)
        5 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
            "clientId", reader)
        6 -> iat = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iat", "iat", reader)
        7 -> tenantId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tenantId",
            "tenantId", reader)
        8 -> ports = portsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ports", "ports",
            reader)
        9 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The fallbacks mirror the constructor defaults, so {"exp":5} gives gen 1, empty strings, an
    // empty claims list, iat 0, Port() and exp 5.
    return MQTTDecoded(
        gen = gen ?: 1,
        endpoint = endpoint ?: "",
        iss = iss ?: "",
        claims = claims ?: listOf(),
        exp = exp ?: 0L,
        clientId = clientId ?: "",
        iat = iat ?: 0L,
        tenantId = tenantId ?: "",
        ports = ports ?: Port(),
        password = password ?: ""
    )
  }

  /**
   * Writes every property and skips no key, so reading the output back never has to use a fallback
   * default.
   */
  public override fun toJson(writer: JsonWriter, value: MQTTDecoded?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gen")
    genAdapter.toJson(writer, value.gen)
    writer.name("endpoint")
    stringAdapter.toJson(writer, value.endpoint)
    writer.name("iss")
    stringAdapter.toJson(writer, value.iss)
    writer.name("claims")
    claimsAdapter.toJson(writer, value.claims)
    writer.name("exp")
    longAdapter.toJson(writer, value.exp)
    writer.name("clientId")
    stringAdapter.toJson(writer, value.clientId)
    writer.name("iat")
    longAdapter.toJson(writer, value.iat)
    writer.name("tenantId")
    stringAdapter.toJson(writer, value.tenantId)
    writer.name("ports")
    portsAdapter.toJson(writer, value.ports)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MQTTDecoded").append(')') }
}
