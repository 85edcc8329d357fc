/*
 * Carries the details screen's label texts, colour strings and optional error modules, each read
 * from the JSON key in its annotation. Callers fetch it through get and read labels through the
 * no-argument functions. Each function passes a field to returnText, so a label missing from the
 * JSON yields "[not_found]" rather than null. The colours and errorList are read as raw fields.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Show and retrieve configuration related to the details screen.
 */
class HaloDetailScreenModule : HaloBaseModule() {

    companion object {
        /**
         * Return the detail screen module registered in the current instance of the halo manager.
         */
        fun get(): HaloDetailScreenModule {
            // The module is looked up under "Detailscreen". The `as` cast throws if nothing of
            // this type is registered under that key, including when the lookup yields null.
            return HaloManager.instance().getModule("Detailscreen") as HaloDetailScreenModule
        }
    }

    @SerializedName("description_label")
    var descriptionLabel: LocalizedText? = null

    @SerializedName("actors_label")
    var actorsLabel: LocalizedText? = null

    @SerializedName("anchors_label")
    var anchorsLabel: LocalizedText? = null

    @SerializedName("makers_label")
    var makersLabel: LocalizedText? = null

    @SerializedName("episode_label")
    var episodesLabel: LocalizedText? = null

    @SerializedName("share_label")
    var shareLabel: LocalizedText? = null

    @SerializedName("my_list_label")
    var myListLabel: LocalizedText? = null

    @SerializedName("price_text_color")
    var priceTextColor: String? = null

    @SerializedName("progress_bar_color")
    var progressBarColor: String? = null

    @SerializedName("active_tab_color")
    var activeTabColor: String? = null

    @SerializedName("more_like_this_label")
    var moreLikeThisLabel: LocalizedText? = null

    @SerializedName("more_episodes_label")
    var moreEpisodesLabel: LocalizedText? = null

    /**
     * This is nullable with no default, so code using it must handle a missing "error_list" key.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null

    fun likeThisLabel() = returnText(moreLikeThisLabel)
    fun actorsLabel() = returnText(actorsLabel)
    fun anchorsLabel() = returnText(anchorsLabel)
    fun descriptionLabel() = returnText(descriptionLabel)
    fun makersLabel() = returnText(makersLabel)
    fun myListLabel() = returnText(myListLabel)
    fun shareLabel() = returnText(shareLabel)
    fun moreEpisodesLabel() = returnText(moreEpisodesLabel)
    fun episodeLabel() = returnText(episodesLabel)
}
