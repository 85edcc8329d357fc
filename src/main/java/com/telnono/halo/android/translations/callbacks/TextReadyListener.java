package com.telnono.halo.android.translations.callbacks;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Listener notified when a requested text is ready.
 */

@Keep
public interface TextReadyListener {

    /**
     * Method called when a text has been finished to prepare
     *
     * @param key  the key
     * @param text the translated value
     */
    @Keep
    void onTextReady(@NonNull final String key, @Nullable final String text);
}
