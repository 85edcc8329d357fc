/*
 * Converts `HaloDetailScreenModule` to and from a JSON object with eighteen snake_case keys.
 * `fromJson` matches each key against the `options` table and reads its value with one of three
 * shared delegate adapters. It records which keys were present in a bit mask, then builds the
 * module through the Kotlin default-argument constructor, so absent keys take the class's declared
 * defaults. `toJson` writes every property back under the same keys and in the same order. The
 * constructor is looked up by reflection only once and then kept in `constructorRef` for later
 * calls.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloDetailScreenModuleJsonAdapter(moshi: Moshi) :
    JsonAdapter<HaloDetailScreenModule>() {
    /**
     * The position of each name here is the index `selectName` returns, and the `when` branches in
     * `fromJson` rely on that index. Inserting or reordering a name without renumbering those
     * branches would send values to the wrong property.
     */
    private val options: Options = Options.of("active_tab_color", "actors_label", "anchors_label",
            "description_label", "makers_label", "price_text_color", "error_list", "reminder_label",
            "episode_label", "more_episodes_label", "more_like_this_label", "more_info_label",
            "trailer_text", "playing_in_label", "playing_in_pip_label", "watch_now_label_localized",
            "reminder_on", "reminder_off")

    /**
     * The `ColorField` qualifier is read back reflectively from this field by its name string, so
     * that string must match the property name. The adapter serves both `activeTabColor` and
     * `priceTextColor`. "activeTabColor" is only a label for error messages.
     */
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            Types.getFieldJsonQualifierAnnotations(HaloDetailScreenModuleJsonAdapter::class.java,
            "intAtColorFieldAdapter"), "activeTabColor")

    /**
     * This adapter has no qualifiers, so Moshi's plain list adapter for `HaloErrorModule` elements
     * handles `error_list`.
     */
    private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
            emptySet(), "errorList")

    /**
     * This single `LocalizedField`-qualified adapter reads and writes all fifteen label strings.
     * As with the color adapter, its qualifier is found through the field name given here.
     */
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloDetailScreenModuleJsonAdapter::class.java,
            "stringAtLocalizedFieldAdapter"), "actorsLabel")

    @Volatile
    private var constructorRef: Constructor<HaloDetailScreenModule>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HaloDetailScreenModule)"

    override fun fromJson(reader: JsonReader): HaloDetailScreenModule {
        // These starting values are placeholders only. When a key is missing its mask bit stays
        // set, and the constructor then ignores the argument and uses the property's default.
        var activeTabColor: Int? = 0
        var actorsLabel: String? = null
        var anchorsLabel: String? = null
        var descriptionLabel: String? = null
        var makersLabel: String? = null
        var priceTextColor: Int? = 0
        var errorList: List<HaloErrorModule>? = null
        var reminder: String? = null
        var episodesLabel: String? = null
        var moreEpisodesLabel: String? = null
        var moreLikeThisLabel: String? = null
        var moreInfoLabel: String? = null
        var trailerLabel: String? = null
        var playingInLabel: String? = null
        var playingInBoldLabel: String? = null
        var play: String? = null
        var reminderOn: String? = null
        var reminderOff: String? = null
        // A cleared bit marks a field read from JSON; the synthetic constructor applies defaults for the rest.
        var mask0 = -1
        reader.beginObject()
        // Keys may come in any order and may repeat. A repeated key overwrites the earlier value
        // and clears the same bit again, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in `options` are consumed together with their values, so unknown
                    // keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is never treated as absent. It throws
                    // `JsonDataException` naming both the Kotlin property and the JSON key, while
                    // a missing key simply keeps its default.
                    activeTabColor = intAtColorFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("activeTabColor",
                            "active_tab_color", reader)
                    // Branch i clears bit i, which is the i-th constructor parameter. Here
                    // 0xfffffffe is the mask with bit 0 cleared. For index 6, 0xffffffbf clears
                    // bit 6 (value 64).
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    actorsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("actorsLabel",
                            "actors_label", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    anchorsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("anchorsLabel",
                            "anchors_label", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    descriptionLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("descriptionLabel",
                            "description_label", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    makersLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("makersLabel", "makers_label", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    priceTextColor = intAtColorFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("priceTextColor",
                            "price_text_color", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // The whole list is decoded by the delegate, so a bad element fails this call
                    // as a whole.
                    errorList = errorListAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("errorList",
                            "error_list", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    reminder = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("reminder",
                            "reminder_label", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    episodesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("episodesLabel",
                            "episode_label", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    moreEpisodesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moreEpisodesLabel",
                            "more_episodes_label", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    moreLikeThisLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moreLikeThisLabel",
                            "more_like_this_label", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    moreInfoLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moreInfoLabel",
                            "more_info_label", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    trailerLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trailerLabel",
                            "trailer_text", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    playingInLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("playingInLabel",
                            "playing_in_label", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    playingInBoldLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("playingInBoldLabel",
                            "playing_in_pip_label", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    play = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("play",
                            "watch_now_label_localized", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    reminderOn = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("reminderOn",
                            "reminder_on", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    reminderOff = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("reminderOff",
                            "reminder_off", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        // This consumes the closing brace. Malformed or truncated input fails here before any
        // object is built.
        reader.endObject()
        var localConstructor = constructorRef
        // The first call performs the lookup. Concurrent first calls may each do it, and they all
        // store an equivalent constructor.
        if (localConstructor == null) {
            // This matches the Kotlin default-argument constructor: the eighteen property types in
            // declaration order, then an int bit mask, then the default-constructor marker. The
            // parameter order must follow the class's primary constructor exactly.
            localConstructor =
                HaloDetailScreenModule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, List::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // `mask0` is passed as the mask and null as the marker. For example, if only
        // "active_tab_color" and "reminder_on" appear, bits 0 and 16 are cleared, giving
        // 0xfffefffe. Every other property then takes its default value.
        return localConstructor.newInstance(activeTabColor, actorsLabel,
                anchorsLabel, descriptionLabel,
                makersLabel, priceTextColor, errorList,
                reminder, episodesLabel,
                moreEpisodesLabel, moreLikeThisLabel,
                moreInfoLabel, trailerLabel,
                playingInLabel, playingInBoldLabel, play,
                reminderOn, reminderOff, mask0, null)
    }

    /**
     * Null is rejected outright. Writing a null module has to go through a `nullSafe()` wrapper.
     */
    override fun toJson(writer: JsonWriter, module: HaloDetailScreenModule?) {
        if (module == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, whether or not it was present when the module was read. A
        // decode and re-encode of partial JSON therefore emits the default values too.
        writer.beginObject()
        writer.name("active_tab_color")
        intAtColorFieldAdapter.toJson(writer, module.activeTabColor)
        writer.name("actors_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.actorsLabel)
        writer.name("anchors_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.anchorsLabel)
        writer.name("description_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.descriptionLabel)
        writer.name("makers_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.makersLabel)
        writer.name("price_text_color")
        intAtColorFieldAdapter.toJson(writer, module.priceTextColor)
        writer.name("error_list")
        // The list is handed whole to the list adapter, which writes it as a JSON array of
        // `HaloErrorModule` objects.
        errorListAdapter.toJson(writer, module.errorList)
        writer.name("reminder_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.reminder)
        writer.name("episode_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.episodesLabel)
        writer.name("more_episodes_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.moreEpisodesLabel)
        writer.name("more_like_this_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.moreLikeThisLabel)
        writer.name("more_info_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.moreInfoLabel)
        writer.name("trailer_text")
        stringAtLocalizedFieldAdapter.toJson(writer, module.trailerLabel)
        writer.name("playing_in_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.playingInLabel)
        writer.name("playing_in_pip_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.playingInBoldLabel)
        writer.name("watch_now_label_localized")
        stringAtLocalizedFieldAdapter.toJson(writer, module.play)
        writer.name("reminder_on")
        stringAtLocalizedFieldAdapter.toJson(writer, module.reminderOn)
        writer.name("reminder_off")
        stringAtLocalizedFieldAdapter.toJson(writer, module.reminderOff)
        // This closes the object opened above. The key order matches `options`, so output read
        // back by `fromJson` maps each key to the same property.
        writer.endObject()
    }
}
