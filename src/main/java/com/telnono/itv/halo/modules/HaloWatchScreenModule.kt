/*
 * Holds the watch-menu screen settings that Gson fills from the JSON keys given in each
 * @SerializedName: localized labels for the title, the description and five menu entries, plus a
 * background color string for each entry. The companion fetches the module from HaloManager by the
 * key "WatchMenuscreen" and casts it to this type. Label fields are internal and read only through
 * the accessors, which pass them to the inherited returnText. Color fields are public and stay raw
 * strings.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloWatchScreenModule : HaloBaseModule() {

    @SerializedName("title_label")
    internal var titleLabel: LocalizedText? = null
    @SerializedName("description_label")
    internal var descriptionLabel: LocalizedText? = null
    @SerializedName("watch_tv_label")
    internal var watchTvLabel: LocalizedText? = null
    /**
     * Kept as the raw JSON string; nothing in this class parses or checks the color format, and it
     * stays null when the key is absent.
     */
    @SerializedName("watch_tv_background_color")
    var watchTvBackgroundColor: String? = null

    @SerializedName("tv_guide_label")
    internal var tvGuideLabel: LocalizedText? = null
    @SerializedName("tv_guide_background_color")
    var tvGuideBackgroundColor: String? = null

    @SerializedName("series_label")
    internal var seriesLabel: LocalizedText? = null
    @SerializedName("series_background_color")
    var seriesBackgroundColor: String? = null

    @SerializedName("movies_label")
    internal var moviesLabel: LocalizedText? = null
    @SerializedName("movies_background_color")
    var moviesBackgroundColor: String? = null


    @SerializedName("primetime_label")
    internal var primetimeLabel: LocalizedText? = null
    @SerializedName("primetime_background_color")
    var primetimeBackgroundColor: String? = null



    companion object {
        /**
         * The plain as cast throws if getModule returns null or a module of another type, so a
         * caller gets either this type or an exception, never null.
         */
        fun getWatchScreen(): HaloWatchScreenModule {
            val module = HaloManager.getInstance().getModule("WatchMenuscreen")
            return module as HaloWatchScreenModule
        }
    }

    /**
     * Each accessor passes the matching LocalizedText, null if the JSON lacked the key, to
     * returnText from HaloBaseModule.
     */
    fun descriptionLabel() = returnText(descriptionLabel)

    fun watchTvLabel() = returnText(watchTvLabel)

    fun titleLabel() = returnText(titleLabel)

    fun tvGuideLabel() = returnText(tvGuideLabel)

    fun seriesLabel() = returnText(seriesLabel)

    fun moviesLabel() = returnText(moviesLabel)

    fun primetimeLabel() = returnText(primetimeLabel)

}
