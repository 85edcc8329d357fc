/*
 * Supplies a LocalizedStringAdapter for any declared type carrying the LocalizedField annotation.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import nl.briberel.halo.factories.LocalizedField

/**
 * Factory to check if field is localizable
 */
class LocalizedFieldFactory : JsonAdapter.Factory {

    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        if (annotations.any { it is LocalizedField }) {
            return LocalizedStringAdapter()
        }
        // Null lets Moshi fall through to the next factory or its built-in adapter.
        return null
    }

}
