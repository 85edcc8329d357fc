/*
 * Bundles a JSON field name, a list of expected values for it and a module adapter, read back
 * through three getters; equality compares all three.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

/**
 * This class represents a field to parse
 */

data class HaloFactoryParser(
    private val fieldName: String,
    private val fieldValues: List<String>,
    private val jsonAdapter: JsonAdapter<out HaloBaseModule>
) {

    fun getAdapter(): JsonAdapter<out HaloBaseModule> {
        return this.jsonAdapter
    }

    fun getExpectedValue(): List<String> {
        return this.fieldValues
    }

    fun getField(): String {
        return this.fieldName
    }

}
