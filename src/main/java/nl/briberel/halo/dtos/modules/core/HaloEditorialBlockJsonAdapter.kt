/*
 * Converts HaloEditorialBlock to and from JSON with Moshi. fromJson matches each key against a
 * fixed option list and reads it with a per-type adapter. It records in a bitmask which defaulted
 * parameters were present, then calls the class's synthetic default-arguments constructor, found
 * by reflection and cached. toJson writes every property back under its JSON key, including genre,
 * which the data class declares without a @Json name. Localized title and description go through a
 * separate string adapter carrying the LocalizedField qualifier.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloEditorialBlockJsonAdapter(
        moshi: Moshi
) : JsonAdapter<HaloEditorialBlock>() {
    /**
     * selectName returns the index in this list, so the order must match the when branches in
     * fromJson; a name not in the list gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "##id", "alignment",
            "content_endpath", "content_type", "description", "phone_image", "tablet_image",
            "title", "row", "sports_genre", "genre")

    /**
     * id and fallbackId share this adapter, and a JSON null for either is kept as null.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Used for the plain text fields; fromJson rejects a null result for every one of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "alignment")

    // Looked up by name through reflection to read its qualifier annotation.
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(
            HaloEditorialBlockJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"
        ), "description")

    /**
     * Reads the "row" key into position.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")

    /**
     * A JSON null here is accepted without a check and stored as null.
     */
    private val internalGenreAdapter: JsonAdapter<List<HaloSportsGenreModule>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            HaloSportsGenreModule::class.java
    ), emptySet(), "internal_genre")

    /**
     * A JSON null for genre throws, but a missing key keeps the default empty list.
     */
    private val genreAdapter: JsonAdapter<MutableList<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "genre")

    @Volatile
    private var constructorRef: Constructor<HaloEditorialBlock>? = null

    override fun fromJson(reader: JsonReader): HaloEditorialBlock {
        var id: String? = null
        var fallbackId: String? = null
        var alignment: String? = null
        var contentEndpath: String? = null
        var contentType: String? = null
        var description: String? = null
        var phoneImage: String? = null
        var tabletImage: String? = null
        var title: String? = null
        var position: Int? = null
        var internal_genre: List<HaloSportsGenreModule>? = null
        var genre: MutableList<String>? = null
        // Bits still set mark parameters that fall back to their default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                1 -> fallbackId = idAdapter.fromJson(reader)
                // Required strings fail in two ways: a key that is present with a null value
                // throws here through unexpectedNull, and an absent key throws after the loop
                // through missingProperty.
                2 -> alignment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "alignment", "alignment", reader)
                3 -> contentEndpath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentEndpath", "content_endpath", reader)
                4 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentType", "content_type", reader)
                5 -> description = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                6 -> phoneImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "phoneImage", "phone_image", reader)
                7 -> tabletImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tabletImage", "tablet_image", reader)
                8 -> title = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                9 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                        "row", reader)
                10 -> {
                    internal_genre = internalGenreAdapter.fromJson(reader)
                    // Clearing bit 10 (0x400) marks parameter 10, internal_genre, as supplied. An
                    // explicit JSON null therefore replaces the default arrayListOf() with null.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    genre = genreAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("genre", "genre", reader)
                    // Clearing bit 11 (0x800) marks genre as supplied. If the key is absent, the
                    // bit stays set and the constructor uses mutableListOf() instead of the null
                    // passed in.
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameter types are the twelve properties in declaration order, then the Int mask and
        // the marker, matching the synthetic constructor Kotlin emits for default arguments. With
        // mask -1 and neither list key seen, bits 10 and 11 stay set and both lists get their
        // defaults.
        val localConstructor: Constructor<HaloEditorialBlock> = this.constructorRef
                ?: HaloEditorialBlock::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // id and fallbackId may stay null. The mask decides whether the passed internal_genre and genre
        // are used or replaced by their defaults.
        return localConstructor.newInstance(id, fallbackId, alignment ?: throw Util.missingProperty("alignment",
                "alignment", reader), contentEndpath ?: throw Util.missingProperty(
                "contentEndpath", "content_endpath", reader), contentType ?: throw Util.missingProperty(
                "contentType", "content_type", reader), description ?: throw Util.missingProperty(
                "description", "description", reader), phoneImage ?: throw Util.missingProperty(
                "phoneImage", "phone_image", reader), tabletImage ?: throw Util.missingProperty(
                "tabletImage", "tablet_image", reader), title ?: throw Util.missingProperty("title",
                "title", reader), position ?: throw Util.missingProperty("position", "row", reader),
                internal_genre, genre, mask0, null)
    }

    /**
     * Writes all twelve keys in a fixed order. The genre key written here is read back by option
     * 11, so a list filled through addGenre survives a round trip.
     */
    override fun toJson(writer: JsonWriter, value: HaloEditorialBlock?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys mirror those that fromJson reads, including "row" for position and
        // "sports_genre" for internal_genre.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("##id")
        idAdapter.toJson(writer, value.fallbackId)
        writer.name("alignment")
        stringAdapter.toJson(writer, value.alignment)
        writer.name("content_endpath")
        stringAdapter.toJson(writer, value.contentEndpath)
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("description")
        stringAtLocalizedFieldAdapter.toJson(writer, value.description)
        writer.name("phone_image")
        stringAdapter.toJson(writer, value.phoneImage)
        writer.name("tablet_image")
        stringAdapter.toJson(writer, value.tabletImage)
        writer.name("title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.title)
        writer.name("row")
        intAdapter.toJson(writer, value.position)
        writer.name("sports_genre")
        internalGenreAdapter.toJson(writer, value.internal_genre)
        writer.name("genre")
        genreAdapter.toJson(writer, value.genre)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString { append("GeneratedJsonAdapter(").append("HaloEditorialBlock").append(')') }
    }
}
