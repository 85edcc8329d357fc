/*
 * Converts between a JSON object of 25 string entries and HaloFirstTimeExperienceModule, in both
 * directions, through Moshi. Reading matches each key against a fixed options table, stores the
 * value in a local variable and clears one bit of an int mask for each key seen. The locals and
 * the mask then go to the Kotlin default-arguments constructor of the class, which is found by
 * reflection and cached, so keys missing from the JSON take the class's default values. The nine
 * image keys use a plain String adapter and the sixteen text keys use one requested with the
 * @LocalizedField qualifier. Writing emits all 25 keys in the same order, with the same split
 * between the two adapters.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

/**
 * Building this with a Moshi instance resolves the two delegate adapters once; fromJson and toJson
 * can then be called any number of times, and the only state they share across calls is
 * cachedConstructor.
 */
class HaloFirstTimeExperienceModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloFirstTimeExperienceModule>() {
  /**
   * A key's position in this list is the number selectName returns, so index 0 is handled by
   * when-branch 0 and mask bit 0x1, and index 24 by branch 24 and bit 0x1000000. Reordering or
   * inserting a key means renumbering the branches and masks in fromJson to match. toJson writes
   * the same names as literals, so renaming a key here also requires changing it there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "android_introductions_catchup_landscape", "android_introductions_catchup_portrait",
      "android_introductions_catchup", "android_introductions_kids_image",
      "android_introductions_startOver_image_phone", "android_introductions_startOver_image_tablet",
      "android_introductions_vod_image_landscape", "android_introductions_vod_image_portrait",
      "android_introductions_vod_image_phone", "introductions_catchUp_highlight",
      "introductions_catchUp_text", "introductions_kids_highlight",
      "introductions_kids_text", "introductions_startOver_highlight",
      "introductions_startOver_text", "introductions_vod_highlight", "introductions_vod_text",
      "introductions_skip_button_text", "introductions_previous_button_text",
      "introductions_next_button_text", "introductions_finished_button_text",
      "favourites_FTE_description", "favourites_FTE_title", "saved_FTE_title",
      "saved_FTE_description")

  /**
   * Serves the nine image keys (indices 0 to 8) with no qualifier annotations; the last argument
   * is the property name passed along with the adapter request.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet<Annotation>(),
          "catchUpIntroductionImageTabletLandscape")

  // Qualifier annotations are read reflectively from this field by name.
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
          Types.getFieldJsonQualifierAnnotations(HaloFirstTimeExperienceModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
          "catchupIntroductionHighlight")

  @Volatile
  private var cachedConstructor: Constructor<HaloFirstTimeExperienceModule>? = null

  /**
   * The reader must be positioned at the start of a JSON object, because beginObject fails on
   * anything else. A known key whose value is JSON null stops reading through Util.unexpectedNull,
   * which names both the property and the JSON key, so no partly filled module is returned.
   */
  override fun fromJson(reader: JsonReader): HaloFirstTimeExperienceModule {
    // Each local starts as null and stays null only when its key never appears. In that case its
    // mask bit also stays set, and the constructor uses the property's default value in place of
    // the null.
    var catchUpIntroductionImageTabletLandscape: String? = null
    var catchUpIntroductionImageTabletPortrait: String? = null
    var catchUpIntroductionImagePhone: String? = null
    var kidsIntroductionImageTablet: String? = null
    var startoverIntroductionImagePhone: String? = null
    var startoverIntroductionImageTablet: String? = null
    var vodIntroductionImageTabletLandscape: String? = null
    var vodIntroductionImageTabletPortrait: String? = null
    var vodIntroductionImagePhone: String? = null
    var catchupIntroductionHighlight: String? = null
    var catchupIntroductionText: String? = null
    var kidsIntroductionHighlight: String? = null
    var kidsIntroductionText: String? = null
    var startoverIntroductionHighlight: String? = null
    var startoverIntroductionText: String? = null
    var vodIntroductionHighlight: String? = null
    var vodIntroductionText: String? = null
    var skip: String? = null
    var previous: String? = null
    var next: String? = null
    var finish: String? = null
    var favouritesFTEDescription: String? = null
    var favouritesFTETitle: String? = null
    var savedFTETitle: String? = null
    var savedFTEDescription: String? = null
    // Starting at -1 sets all bits, which tells the defaults constructor to use the default for
    // all 25 parameters. For example, JSON holding only "android_introductions_kids_image" and
    // "introductions_vod_text" clears bits 0x8 and 0x10000. That leaves mask0 = 0xFFFEFFF7, so
    // just those two parameters receive the values that were read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // Every branch follows the same pattern: read with the adapter for that key, throw if the
        // value is JSON null, then clear bit (1 shl index). If a key repeats within the object,
        // the later value overwrites the earlier one, and clearing its bit a second time changes
        // nothing.
        0 -> {
          catchUpIntroductionImageTabletLandscape = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("catchUpIntroductionImageTabletLandscape",
              "android_introductions_catchup_landscape", reader)

          // $mask = $mask and (0x1 shl 0).inv()
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          catchUpIntroductionImageTabletPortrait = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("catchUpIntroductionImageTabletPortrait",
              "android_introductions_catchup_portrait", reader)

          // $mask = $mask and (0x1 shl 1).inv()
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          catchUpIntroductionImagePhone = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("catchUpIntroductionImagePhone",
              "android_introductions_catchup", reader)

          // $mask = $mask and (0x1 shl 2).inv()
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          kidsIntroductionImageTablet = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("kidsIntroductionImageTablet",
              "android_introductions_kids_image", reader)

          // $mask = $mask and (0x1 shl 3).inv()
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          startoverIntroductionImagePhone = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startoverIntroductionImagePhone",
              "android_introductions_startOver_image_phone", reader)

          // $mask = $mask and (0x1 shl 4).inv()
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          startoverIntroductionImageTablet = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startoverIntroductionImageTablet",
              "android_introductions_startOver_image_tablet", reader)

          // $mask = $mask and (0x1 shl 5).inv()
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          vodIntroductionImageTabletLandscape = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vodIntroductionImageTabletLandscape",
              "android_introductions_vod_image_landscape", reader)

          // $mask = $mask and (0x1 shl 6).inv()
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          vodIntroductionImageTabletPortrait = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vodIntroductionImageTabletPortrait",
              "android_introductions_vod_image_portrait", reader)

          // $mask = $mask and (0x1 shl 7).inv()
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          vodIntroductionImagePhone = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vodIntroductionImagePhone",
              "android_introductions_vod_image_phone", reader)

          // $mask = $mask and (0x1 shl 8).inv()
          mask0 = mask0 and 0x100.inv()
        }
        // From index 9 onward, values are read through stringAtLocalizedFieldAdapter, so whichever
        // adapter Moshi resolved for the LocalizedField qualifier handles these keys instead of
        // the plain String adapter.
        9 -> {
          catchupIntroductionHighlight =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("catchupIntroductionHighlight",
                  "introductions_catchUp_highlight", reader)

          // $mask = $mask and (0x1 shl 9).inv()
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          catchupIntroductionText =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("catchupIntroductionText",
                  "introductions_catchUp_text", reader)

          // $mask = $mask and (0x1 shl 10).inv()
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          kidsIntroductionHighlight =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("kidsIntroductionHighlight",
                  "introductions_kids_highlight", reader)

          // $mask = $mask and (0x1 shl 11).inv()
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          kidsIntroductionText =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("kidsIntroductionText",
                  "introductions_kids_text", reader)

          // $mask = $mask and (0x1 shl 12).inv()
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          startoverIntroductionHighlight =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("startoverIntroductionHighlight",
                  "introductions_startOver_highlight", reader)

          // $mask = $mask and (0x1 shl 13).inv()
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          startoverIntroductionText =
              this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("startoverIntroductionText",
                  "introductions_startOver_text", reader)

          // $mask = $mask and (0x1 shl 14).inv()
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          vodIntroductionHighlight = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vodIntroductionHighlight",
              "introductions_vod_highlight", reader)

          // $mask = $mask and (0x1 shl 15).inv()
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          vodIntroductionText = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vodIntroductionText",
              "introductions_vod_text", reader)

          // $mask = $mask and (0x1 shl 16).inv()
          mask0 = mask0 and 0x10000.inv()
        }
        // The local names skip, previous, next and finish are matched to constructor positions 18
        // to 21 only by their order in the newInstance call, not by their names.
        17 -> {
          skip = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("skip",
              "introductions_skip_button_text", reader)

          // $mask = $mask and (0x1 shl 17).inv()
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          previous = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("previous",
              "introductions_previous_button_text", reader)

          // $mask = $mask and (0x1 shl 18).inv()
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          next = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("next",
              "introductions_next_button_text", reader)

          // $mask = $mask and (0x1 shl 19).inv()
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          finish = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("finish",
              "introductions_finished_button_text", reader)

          // $mask = $mask and (0x1 shl 20).inv()
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          favouritesFTEDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("favouritesFTEDescription",
              "favourites_FTE_description", reader)

          // $mask = $mask and (0x1 shl 21).inv()
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          favouritesFTETitle = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("favouritesFTETitle",
              "favourites_FTE_title", reader)

          // $mask = $mask and (0x1 shl 22).inv()
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          savedFTETitle = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("savedFTETitle",
              "saved_FTE_title", reader)

          // $mask = $mask and (0x1 shl 23).inv()
          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          savedFTEDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("savedFTEDescription",
              "saved_FTE_description", reader)

          // $mask = $mask and (0x1 shl 24).inv()
          mask0 = mask0 and 0x1000000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // After skipName has consumed the unknown key, skipValue consumes its whole value,
          // including any nested objects or arrays, so the loop resumes at the next key. Unknown
          // keys leave the mask unchanged.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the caller's reader sits just past this object; if the object
    // was not properly closed, this throws before any module is built.
    reader.endObject()

    // The parameter types are the 25 Strings, then the int mask, then the marker type, which is
    // the shape of the extra constructor Kotlin provides for classes whose parameters have default
    // values. The list must match the primary constructor's parameter count and order exactly.
    // Adding a property to the module needs another String here, another local and another
    // argument below, otherwise getDeclaredConstructor throws NoSuchMethodException.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<HaloFirstTimeExperienceModule> = this.cachedConstructor
        ?: HaloFirstTimeExperienceModule::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {

              // Storing the constructor means later calls skip the reflective lookup and go
              // straight to newInstance.
              this.cachedConstructor = it
            }
    // Arguments follow the options order, then mask0, then null for the marker parameter. An
    // exception thrown inside the constructor reaches the caller wrapped in
    // InvocationTargetException, as is standard for reflective construction.
    return localConstructor.newInstance(catchUpIntroductionImageTabletLandscape,
        catchUpIntroductionImageTabletPortrait, catchUpIntroductionImagePhone,
        kidsIntroductionImageTablet, startoverIntroductionImagePhone,
        startoverIntroductionImageTablet, vodIntroductionImageTabletLandscape,
        vodIntroductionImageTabletPortrait, vodIntroductionImagePhone, catchupIntroductionHighlight,
        catchupIntroductionText, kidsIntroductionHighlight, kidsIntroductionText,
        startoverIntroductionHighlight, startoverIntroductionText,
        vodIntroductionHighlight, vodIntroductionText, skip, previous, next, finish,
        favouritesFTEDescription, favouritesFTETitle, savedFTETitle, savedFTEDescription,
        mask0, null)
  }

  /**
   * Writes each property unconditionally, so the output always contains all 25 keys in options
   * order. Reading that output back through fromJson clears every mask bit, so no default is used
   * on a round trip.
   */
  override fun toJson(writer: JsonWriter, value_: HaloFirstTimeExperienceModule?) {
    if (value_ == null) {
      // A null module is rejected instead of being written as JSON null; callers who need null
      // support wrap this adapter with nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Opens the object that endObject closes after the last entry. Each name call must be followed
    // by exactly one value write, or the writer rejects the next name.
    writer.beginObject()
    writer.name("android_introductions_catchup_landscape")
    this.stringAdapter.toJson(writer, value_.catchUpIntroductionImageTabletLandscape)
    writer.name("android_introductions_catchup_portrait")
    this.stringAdapter.toJson(writer, value_.catchUpIntroductionImageTabletPortrait)
    writer.name("android_introductions_catchup")
    this.stringAdapter.toJson(writer, value_.catchUpIntroductionImagePhone)
    writer.name("android_introductions_kids_image")
    this.stringAdapter.toJson(writer, value_.kidsIntroductionImageTablet)
    writer.name("android_introductions_startOver_image_phone")
    this.stringAdapter.toJson(writer, value_.startoverIntroductionImagePhone)
    writer.name("android_introductions_startOver_image_tablet")
    this.stringAdapter.toJson(writer, value_.startoverIntroductionImageTablet)
    writer.name("android_introductions_vod_image_landscape")
    this.stringAdapter.toJson(writer, value_.vodIntroductionImageTabletLandscape)
    writer.name("android_introductions_vod_image_portrait")
    this.stringAdapter.toJson(writer, value_.vodIntroductionImageTabletPortrait)
    writer.name("android_introductions_vod_image_phone")
    this.stringAdapter.toJson(writer, value_.vodIntroductionImagePhone)
    // From this key onward, writes go through the localized adapter, matching the adapter that
    // fromJson uses for the same keys, so whatever the qualifier transforms applies in both
    // directions.
    writer.name("introductions_catchUp_highlight")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.catchupIntroductionHighlight)
    writer.name("introductions_catchUp_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.catchupIntroductionText)
    writer.name("introductions_kids_highlight")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.kidsIntroductionHighlight)
    writer.name("introductions_kids_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.kidsIntroductionText)
    writer.name("introductions_startOver_highlight")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.startoverIntroductionHighlight)
    writer.name("introductions_startOver_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.startoverIntroductionText)
    writer.name("introductions_vod_highlight")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.vodIntroductionHighlight)
    writer.name("introductions_vod_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.vodIntroductionText)
    writer.name("introductions_skip_button_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.skip)
    writer.name("introductions_previous_button_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.previous)
    writer.name("introductions_next_button_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.next)
    writer.name("introductions_finished_button_text")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.finish)
    writer.name("favourites_FTE_description")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.favouritesFTEDescription)
    writer.name("favourites_FTE_title")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.favouritesFTETitle)
    writer.name("saved_FTE_title")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.savedFTETitle)
    writer.name("saved_FTE_description")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value_.savedFTEDescription)
    // Closes the object. Nothing is written between the last value and this call, so the object
    // holds exactly the 25 pairs written above.
    writer.endObject()
  }

  /**
   * The initial capacity of 51 equals the length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 29 for the class name and 1 for the closing parenthesis, so the
   * builder never has to grow.
   */
  override fun toString(): String = buildString(51) {
    append("GeneratedJsonAdapter(").append("HaloFirstTimeExperienceModule").append(')')
  }
}
