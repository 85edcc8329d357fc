package com.telnono.halo.android.translations.callbacks;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.telnono.halo.android.framework.toolbox.errors.RequestError;

/**
 * To inform translations errors encountered.
 */

@Keep
public interface TranslationsErrorListener {

    /**
     * Method to call when a translation request is encountering an error.
     */
    @Keep
    void onTranslationsError(@Nullable final RequestError error);
}
