/*
 * Parses a JSON stream into a ConsentList: the static containerParser makes a fresh instance and
 * calls parseContainer, which fills consentList through Gson and returns that same instance.
 */
package com.telnono.itv.ui.profile.interactor

import android.support.annotation.Keep
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.telnono.itv.network.vo.ContainerParser

@Keep
class ConsentResponse: ContainerParser<ConsentResponse> {
    companion object {

        /**
         * @return the parsed response using json input.
         */
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): ConsentResponse {

            Log.e("UDE", "UDE")
            return ConsentResponse().parseContainer(jsonReader)
        }
    }
    /**
     * Null until parseContainer has run.
     */
    var consentList: ConsentList? = null

    override fun parseContainer(input: JsonReader): ConsentResponse {
        consentList = GsonBuilder().create().fromJson(input, ConsentList::class.java)
        // Returning this lets containerParser build and parse in one expression.
        return this
    }
}
