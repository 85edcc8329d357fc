package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloSeriesDetailModule : HaloBaseModule() {

    companion object {
        fun find(): HaloSeriesDetailModule {
            // Same rules as HaloSearchModule.find: the lookup runs on each call, the name must
            // match exactly, and the cast throws on null or another module type.
            return HaloManager.getInstance().moduleWithName("SeriesDetailScreen") as HaloSeriesDetailModule
        }
    }

    /**
     * Message for the Series Details when an error has occurred and no episodes can be shown
     */
    @SerializedName("no_episodes_error_message")
    var noEpisodesErrorMessage: LocalizedText = LocalizedText()

    /**
     * Seasons label
     */
    @SerializedName("season_label")
    var seasonsLabel: LocalizedText = LocalizedText()

    /**
     * Episode label
     */
    @SerializedName("episode_label")
    var episodeLabel: LocalizedText = LocalizedText()

    /**
     * Season number label
     */
    @SerializedName("season_number_label")
    var seasonNumberLabel: LocalizedText = LocalizedText()

    /**
     * Label to show the total number of seasons of a series
     */
    @SerializedName("seasons_number_label")
    var seasonsNumberLabel: LocalizedText = LocalizedText()

    /**
     * List of SeriesDetail error screens
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule> = listOf()

    /**
     * @return Returns the Series Details no episodes message
     */
    fun noEpisodesErrorMessageText(): String? = returnText(noEpisodesErrorMessage)


    /**
     * @return Returns the Series season text label message
     */
    fun getSeasonsLabelString(): String? = returnText(seasonsLabel)

    /**
     * @return Returns the Series season number label
     */
    fun getSeasonNumber(): String? = returnText(seasonNumberLabel)

    /**
     * @return Returns the Series seasons number label
     */
    fun seasonsNumberLabelText(): String? = returnText(seasonsNumberLabel)

    /**
     * @return Returns the Episode Label String
     */
    fun getEpisodeLabelString(): String? = returnText(episodeLabel)
}
