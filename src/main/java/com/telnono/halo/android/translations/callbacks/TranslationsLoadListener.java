package com.telnono.halo.android.translations.callbacks;

import android.support.annotation.Keep;

/**
 * Callback that is called when translations are loaded
 */

@Keep
public interface TranslationsLoadListener {
    /**
     * Called when the translations have been loaded.
     */
    @Keep
    void onTranslationsLoaded();
}
