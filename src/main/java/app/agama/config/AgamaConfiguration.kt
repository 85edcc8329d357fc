/*
 * Holds five reporting settings as strings and turns them into one semicolon-separated key=value
 * parameter string. The HTTPS form folds host and port into a single report URL, while the plain
 * form sends them as separate keys. Equality and hashing cover all five fields, so two instances
 * with the same values compare equal.
 */
package app.agama.config

import app.agama.FeatureFlag

class AgamaConfiguration(
    val host: String,
    val port: String,
    val opId: String,
    val repInt: String,
    val repIdInt: String
) {

    fun buildParams(https: Boolean = FeatureFlag.AGAMA_HTTPS_MODE.isEnabled()): String {
        return if (https) {
            "emp_service=https://$host:$port/report;" +
                    "report_interval=$repInt;" +
                    "id_report_interval=$repIdInt;" +
                    "operator_id=$opId;" +
                    "after_seek_allow=1,2,3,4,5,8;" +
                    "after_initial_buffering_allow=2,3,4,5,8,9;"
        } else {
            "agg_server_host=$host;" +
                    "agg_server_port=$port;" +
                    "report_interval=$repInt;" +
                    "id_report_interval=$repIdInt;" +
                    "operator_id=$opId;" +
                    "after_seek_allow=1,2,3,4,5,8;" +
                    "after_initial_buffering_allow=2,3,4,5,8,9;"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AgamaConfiguration) {
            return host == other.host &&
                    port == other.port &&
                    opId == other.opId &&
                    repInt == other.repInt &&
                    repIdInt == other.repIdInt
        }
        return false
    }

    override fun hashCode(): Int {
        // This uses the same five fields as equals, so equal configurations always hash alike.
        var result = host.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + opId.hashCode()
        result = 31 * result + repInt.hashCode()
        result = 31 * result + repIdInt.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgamaConfiguration(host=$host, port=$port, opId=$opId, repInt=$repInt, repIdInt=$repIdInt)"
    }
}
