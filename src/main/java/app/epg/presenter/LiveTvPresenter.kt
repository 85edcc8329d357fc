/*
 * Builds the live TV now-and-next screen state. On creation it restores the list or grid
 * preference, then loads the EPG for today and tomorrow unless the channel manager already has
 * categories. It turns each channel row into a channel header followed by the current and
 * following program. Rows go out through programsLive and the layout mode through
 * listViewEnabledLive, while loading and error dialogs use the base presenter's action and message
 * streams. reload clears the manager's load state and runs the same path again.
 */
package app.epg.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.content.loaders.EpgInteractor
import app.epg.EpgChannelManager
import app.epg.adapter.ProgramRowHolder
import app.feed.item.ChannelItem
import app.feed.item.FeedItem
import app.feed.item.ContentItem as ProgramItem
import app.halo.core.defaultError
import app.prefs.PrefsHelper
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import app.util.ChannelVisibility
import app.util.DeviceInfo
import app.util.ProgramUtils
import app.util.CalendarUtils
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloLiveTVModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.items.ContentModelExtended
import java.util.concurrent.atomic.AtomicInteger

class LiveTvPresenter : BasePresenter<ViewModelMarker>() {

    companion object {
        /**
         * Day offsets fetched on first load; the listener's counter in loadData starts at 2 to
         * match the size of this array.
         */
        val dayOffsets = arrayOf(0, 1)
    }

    private val listViewEnabled = MutableLiveData<Boolean>()
    val listViewEnabledLive: LiveData<Boolean> = listViewEnabled

    private val programsData = MutableLiveData<List<List<FeedItem>>>()
    val programsLive: LiveData<List<List<FeedItem>>> = programsData

    init {
        loadData()
    }

    fun toggleListView() {
        // A missing value counts as list mode, so the toggle then switches to grid.
        val enabled = listViewEnabled.value ?: true
        val currentValue = !enabled

        val event = AnalyticsEvent.SwitchView
        event.withParam(if (currentValue) "LIST" else "GRID")
        event.sendTo(Screen.LiveTvPage)

        listViewEnabled.value = currentValue
        // Stored under the same key readListViewPreference reads, so the choice is restored on the
        // next loadData.
        PrefsHelper.userPrefs.edit().putBoolean("is_switched_v2", currentValue).apply()
    }

    fun buildPrograms() {
        val now = CalendarUtils.now()

        val channelRows = EpgChannelManager.getInstance().getCategoriesWithChannels(true)
        val programs = channelRows.map {
            val rowContainers = it.containers ?: return@map null
            // Index of the program airing now in this channel's containers, or -1. Rows with no
            // containers or no current program become null and are dropped below.
            val programIndex = ProgramRowHolder.findProgramIndex(now, rowContainers.toTypedArray())

            if (programIndex != -1) {
                val containers = mutableListOf<ContentModelExtended>()
                containers.add(rowContainers[programIndex])

                // The next program is added only if one follows: with 3 containers and the current
                // one at index 2, the row holds just that program.
                if (rowContainers.size > programIndex + 1) {
                    containers.add(rowContainers[programIndex + 1])
                }

                val items = mutableListOf<FeedItem>()

                // Each program item carries a live flag and a progress percent computed from the
                // duration in seconds times 1000 as milliseconds and the airing start. It is
                // marked non-playable when its channel is restricted.
                containers.forEach { container ->
                    items.add(
                        ProgramItem(
                            artwork = container.pictureUrl,
                            title = container.titleBrief ?: container.title,
                            description = buildTimeLabel(container),
                            contentModel = container,
                            live = ProgramUtils.getAiringStatus(container) == ProgramUtils.AiringStatus.LIVE,
                            itemProgress = ProgramUtils.getProgressPercent(
                                container.duration * 1000L,
                                container.airingStartTime
                            ),
                            nonPlayable = ChannelVisibility.isRestrictedChannel(
                                EpgChannelManager.getInstance().getIndexedChannel(container.channelId, false)
                            ),
                        )
                    )
                }

                // The channel header goes in front of the programs
                items.toMutableList().also {
                    // The copy with the header at index 0 is the lambda's last value, so a row
                    // reads [ChannelItem, now, next]. A channel missing from the index gets an
                    // empty externalId.
                    it.add(
                        0,
                        ChannelItem(
                            rowContainers[programIndex].channelId,
                            EpgChannelManager.getInstance().getIndexedChannel(
                                rowContainers[programIndex].channelId,
                                false
                            )?.externalId ?: "",
                            rowContainers[programIndex].channelName
                        )
                    )
                }
            } else {
                null
            }
        }

        // This checks the rows before nulls are dropped, so the error dialog shows only when the
        // manager returned no channel rows at all.
        if (programs.isNotEmpty()) {
            programsData.value = programs.filterNotNull()
        } else {
            val error = HaloLiveTVModule.get().errorList.defaultError()
            mutableMessages.value = DialogMessage(error.title, error.errorMessage, true, true)
        }
    }

    fun buildTimeLabel(item: ContentItem): String {
        // Live programs show only their airing time; the others get the next-program label and a
        // space in front of it.
        return if (ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.LIVE) {
            ProgramUtils.formatAiringTime(item)
        } else {
            "${HaloLiveTVModule.get().nextProgramLabel} ${
                ProgramUtils.formatAiringTime(
                    item
                )
            }"
        }
    }

    fun isNotSubscribed(item: ContentItem): Boolean {
        val channel =
            EpgChannelManager.getInstance().getIndexedChannel(item.channelId, false)

        // True exactly when the item's channel is not restricted.
        return !ChannelVisibility.isRestrictedChannel(channel)
    }

    fun readListViewPreference(): Boolean {
        // Defaults to list mode on phones and grid mode on tablets until the user toggles.
        return PrefsHelper.userPrefs.getBoolean(
            "is_switched_v2",
            !DeviceInfo.isTablet()
        )
    }

    fun loadData() {
        listViewEnabled.value = readListViewPreference()
        mutableActionEvents.value = ViewAction.LOADING_ON

        // With categories already cached, the rows are built at once; otherwise both day offsets
        // are requested and the rows are built once each has reported.
        if (EpgChannelManager.getInstance().hasCategories()) {
            mutableActionEvents.value = ViewAction.LOADING_OFF
            buildPrograms()
        } else {
            EpgInteractor(object : EpgInteractor.EpgUiListener() {
                private val remaining = AtomicInteger(2)

                override fun onLoadingFinished() {
                    buildPrograms()
                }

                override fun onLoadFailed(error: Error?) {
                    this@LiveTvPresenter.showError()
                }

                override fun onDayLoaded(day: Int) {
                    if (day in dayOffsets) {
                        // Only days in dayOffsets count down. When both today and tomorrow have
                        // arrived, the counter reaches 0, loading stops and the rows are built.
                        if (remaining.decrementAndGet() <= 0) {
                            mutableActionEvents.value = ViewAction.LOADING_OFF
                            buildPrograms()
                        }
                    }
                }

                override fun showError(error: Error?) {
                    this@LiveTvPresenter.showError()
                }
            }).also {
                dayOffsets.forEach(it::loadDay)
            }
        }
    }

    fun showError() {
        mutableActionEvents.value = ViewAction.LOADING_OFF
        val error = HaloLiveTVModule.get().errorList.defaultError()
        mutableMessages.value = DialogMessage(error.title, error.errorMessage, true, true)
    }

    fun reload() {
        EpgChannelManager.getInstance().clearLoadState()
        // Posts an acknowledged message before loading again; loadData then restarts the spinner
        // and the load.
        mutableMessages.value = DialogMessage(acknowledged = true)
        loadData()
    }
}
