package com.telnono.halo.android.translations.callbacks;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Provide a translation text when it is not received from the network, truncated if requested.
 */

@Keep
public interface DefaultTextHandler {

    /**
     * Provide a default translation when it is not available.
     *
     * @param key      the text key.
     * @param truncate if we should truncate
     * @return a string to provide if we do not have it.
     */
    @Keep
    String provideDefaultText(@NonNull final String key, final boolean truncate);
}
