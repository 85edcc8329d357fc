/*
 * Loads a sports program listing through MoreSportsLoader and turns it into feed items for a
 * carousel. Each load posts either a day-grouped list or an empty-state placeholder to
 * carouselItems, or posts an error dialog to errorState when the result carries no data. Day and
 * genre selection rewrite the shared params and reload. params must be assigned through loadByApi
 * before loadPrograms, refresh, selectDay or selectGenre run. selectedGenre 0 means all genres,
 * and n means genres()[n - 1].
 */
package app.guide.mapping

import app.catalog.content.ContentItemVariant
import app.epg.EpgChannelManager
import app.epg.genre.GenreItem
import app.feed.item.ContentItem
import app.feed.item.EmptyItem
import app.feed.item.FeedItem
import app.feed.item.NoContentItem
import app.feed.item.TitleItem
import app.halo.core.defaultError
import app.presentation.base.DialogMessage
import app.presentation.base.ViewModelMarker
import app.prefs.PrefsHelper
import app.sports.loader.MoreSportsLoader
import app.util.ChannelVisibility
import app.util.DayLabelFormatter
import app.util.ProgramUtils
import androidx.lifecycle.MutableLiveData
import java.util.Calendar
import java.util.Date
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.app.ui.sports.interactor.MoreSportsParam
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.HaloSportsModule
import org.joda.time.LocalDate

class MoreSportsPresenter : BasePresenter<ViewModelMarker>() {

    /**
     * Assigned only in loadByApi, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var params: MoreSportsParam

    val carouselItems = MutableLiveData<List<FeedItem>>()
    val interactor: MoreSportsLoader by lazy { MoreSportsLoader() }

    val errorState = MutableLiveData<DialogMessage>()

    private var selectedGenre = 0

    private val defaultError: DialogMessage = DialogMessage(HaloSeriesModule.getInstance().errorList.defaultError().title,
            HaloSportsModule.get().editorialErrorLabel, true, true, false)

    /**
     * Start of the selected day, or null when no day filter is set; only the empty-result header
     * reads it.
     */
    var startDate: Long? = null

    var genres = emptyList<GenreItem>()
        get() = field

    init {
        // Restores the saved genre index, with 0 (all genres) when the key is absent.
        selectedGenre = PrefsHelper.userPrefs.getInt("sports_genres_value", 0)

        // Ids start at 1 so each entry's id equals the selectedGenre value that picks it once the
        // all option is inserted at 0.
        val mutableGenres = HaloSportsModule.get().genres().mapIndexed { index, genreName ->
            GenreItem(
                index + 1,
                genreName.genreName,
                "",
                false,
                genreName.api
            )
        }.toMutableList()
        // The "all genres" option sits at index 0, so genre n maps to genres()[n - 1]
        mutableGenres.add(0, GenreItem(0, HaloSportsModule.get().allGenresOption, "", false))

        genres = mutableGenres
    }

    fun loadPrograms() {
        interactor.run(params) { result ->
            if (result.data != null) {
                val programs = result.data
                if (programs != null) {
                    if (programs.isEmpty()) {
                        val list = ArrayList<FeedItem>()
                        // For an empty result a day header appears only when a day is selected,
                        // followed by a placeholder whose image comes from the selected genre; for
                        // example selectedGenre 2 uses genres()[1].carouselImage.
                        startDate?.let { startDate ->
                            list.add(TitleItem(DayLabelFormatter.getRelativeDayLabel(startDate)))
                        }
                        list.add(NoContentItem(
                                if (selectedGenre != 0) HaloSportsModule.get().genres()[selectedGenre - 1].carouselImage else HaloSportsModule.get().defaultSportsImage,
                                HaloSportsModule.get().emptyCarouselErrorTitle,
                                HaloSportsModule.get().emptyCarouselErrorLabel
                        ))
                        carouselItems.postValue(list)
                    } else {
                        carouselItems.postValue(buildListItems(programs))
                    }
                }
            } else {
                // A missing result only posts the error dialog and leaves the previous carousel
                // items in place.
                errorState.postValue(defaultError)
            }
        }
    }

    private fun buildListItems(programs: List<ContentItemVariant>): MutableList<FeedItem> {
        // The -1 sentinel gives the first program a header with no spacer before it, and each
        // later day a spacer and then a header.
        var lastDay: Long = -1
        val list = ArrayList<FeedItem>()
        for (program in programs) {
            // Programs share a section only when they are adjacent in the list and start on the
            // same local day, so the order the loader returns decides the grouping.
            val epgDate = LocalDate.fromDateFields(Date(program.airingStartTime))
            val startOfDay = epgDate.toDateTimeAtStartOfDay().millis

            // A new day starts a new section with its own day header
            if (lastDay != startOfDay) {
                if (lastDay != -1L) {
                    list.add(EmptyItem())
                }
                list.add(TitleItem(DayLabelFormatter.getRelativeDayLabel(program.airingStartTime).capitalize()))
                lastDay = startOfDay
            }

            // A channel the manager cannot find yields an empty external id.
            val channelExId = EpgChannelManager.getInstance().getIndexedChannel(program.channelId, false)?.externalId
                    ?: ""
            // The progress value is computed from the duration scaled by 1000, so 5400 becomes
            // 5400000, together with the airing start time.
            val item = ContentItem(
                    channelExId,
                    program.pictureUrl,
                    program.titleBrief ?: program.title,
                    formatSubtitle(program),
                    program,
                    ProgramUtils.getAiringStatus(program) == ProgramUtils.AiringStatus.LIVE,
                    ProgramUtils.isCatchUpAvailable(program),
                    ProgramUtils.getProgressPercent(program.duration * 1000L, program.airingStartTime),
                    ChannelVisibility.isRestrictedChannel(EpgChannelManager.getInstance().getIndexedChannel(program.channelId, false))
            )
            list.add(item)
        }
        return list
    }

    fun refresh() {
        loadPrograms()
    }

    fun selectDay(startDate: Long) {
        // -1 clears the day filter
        if (startDate == -1L) {
            params.startDate = null
            params.endDate = null
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = Date().time
            // Shifts today by the day offset, then clears the time fields, so the bounds run from
            // 00:00:00.000 to 23:59:59.999.
            calendar.add(Calendar.DAY_OF_YEAR, DayLabelFormatter.daysFromToday(startDate))
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            params.startDate = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            params.endDate = calendar.timeInMillis
        }

        // Mirrors the new bounds, so choosing -1 also clears the header used for empty results.
        this.startDate = params.startDate

        loadPrograms()
    }

    fun selectGenre(selectedGenre: Int) {
        this.selectedGenre = selectedGenre
        // A null filter means all genres; otherwise index n takes the api of genres()[n - 1], so 3
        // uses genres()[2].
        params.filter = if (selectedGenre != 0) HaloSportsModule.get().genres()[this.selectedGenre - 1].api else null
        loadPrograms()
    }

    private fun formatSubtitle(program: ContentItemVariant): String {
        // Every branch, including the fallthrough, yields the day label followed by the airing
        // time.
        when (ProgramUtils.getAiringStatus(program)) {
            ProgramUtils.AiringStatus.LIVE -> {
                val date = DayLabelFormatter.getDayLabel(program.airingStartTime)
                val airingTime = ProgramUtils.formatAiringTime(program)
                return "$date $airingTime"
            }
            ProgramUtils.AiringStatus.PAST -> {
                val date = DayLabelFormatter.getDayLabel(program.airingStartTime)
                val airingTime = ProgramUtils.formatAiringTime(program)
                return "$date $airingTime"
            }
            else -> {}
        }

        val date = DayLabelFormatter.getDayLabel(program.airingStartTime)
        val airingTime = ProgramUtils.formatAiringTime(program)
        return "$date $airingTime"
    }

    fun loadByApi(api: String) {
        // Builds fresh params from the given api and the current genre filter, so it has to run
        // before any other method that reads params.
        params = MoreSportsParam(api, if (selectedGenre != 0) HaloSportsModule.get().genres()[this.selectedGenre - 1].api else null)
        loadPrograms()
    }
}
