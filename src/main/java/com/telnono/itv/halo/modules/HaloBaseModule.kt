package com.telnono.itv.halo.modules

import com.telnono.itv.halo.LocalizedText

/**
 * Base class for all halo modules that returns messages.
 */
open class HaloBaseModule {

    /**
     * Return the text as a String, or [not_found] so a missing text is detectable.
     * @param text The text to return.
     * @return The text, or "[not_found]" when it is missing.
     */
    protected fun returnText(text: LocalizedText?): String {
        // Only a null text gives the marker. A non-null text is returned as its toString, whatever
        // that is.
        return text?.toString() ?: "[not_found]"
    }
}
