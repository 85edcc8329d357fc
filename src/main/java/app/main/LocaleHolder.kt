/*
 * Chooses Dutch or US English from the device's default language.
 */
package app.main

import java.util.Locale

object LocaleHolder {
    private var dutchLocale = Locale("nl", "NL")
    private var englishLocale = Locale("en", "US")

    @JvmStatic
    fun pickLocale(): Locale {
        // Compares the three-letter ISO code, so a Dutch default yields "nld", which starts with
        // "nl"; every other language gets English.
        return if (Locale.getDefault().isO3Language.lowercase(Locale.getDefault())
                .startsWith("nl")
        ) {
            dutchLocale
        } else {
            englishLocale
        }
    }

    fun getEnglishLocale(): Locale {
        return englishLocale
    }

    fun getDutchLocale(): Locale {
        return dutchLocale
    }
}
