package app.moshi

import g.i.a.JsonAdapter
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

/**
 * This class represents a field to parse
 */

data class HaloFactoryParser(
    private val field: String,
    private val expectedValue: List<String>,
    private val adapter: JsonAdapter<out HaloBaseModule>
) {

    fun getAdapter(): JsonAdapter<out HaloBaseModule> {
        return this.adapter
    }

    /**
     * The stored list is returned itself.
     */
    fun getExpectedValue(): List<String> {
        return this.expectedValue
    }

    /**
     * This is the JSON field name the expected values are matched against.
     */
    fun getField(): String {
        return this.field
    }

}
