package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import nl.briberel.halo.dtos.modules.core.IColor
import nl.briberel.halo.factories.ColorField

/**
 * Creates adapters for color fields that need to be mapped to colors.
 * @param mapper Function that provides an IColor object that implements the "color" function.
 */

class ColorFactory(private val mapper: () -> IColor) : JsonAdapter.Factory {

    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // Only ColorField-annotated properties get a ColorAdapter; returning null lets Moshi try
        // its other adapters.
        if (annotations.any { it is ColorField }) {
            return ColorAdapter(mapper)
        }
        return null
    }

}
