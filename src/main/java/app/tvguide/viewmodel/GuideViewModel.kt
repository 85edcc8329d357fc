/*
 * Drives the player's side list and moves between channels or episodes through the shared
 * CastController and ContentQueue singletons. Live items list the programme airing now on each
 * channel, while series items list the queued episodes. Every channel or episode change is routed
 * through validateParentalControl before loadContent runs. requestClose and the closePending flag
 * decide whether the next onLoadingFinished posts CLOSE or revalidates the queue item. A blocked
 * item held on a tablet waits in pendingItem until resumePlayback.
 */
package app.tvguide.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import nl.briberel.halo.dtos.modules.HaloLiveTVModule
import nl.briberel.halo.dtos.modules.HaloParentalControlModule
import nl.briberel.halo.dtos.modules.core.Error
import app.agama.FeatureFlag
import app.catalog.content.ContentItem
import app.cast.CastController
import app.cast.ContentQueue
import app.cast.PlayerViewModel
import app.content.loaders.EpgInteractor
import app.epg.EpgChannelManager
import app.login.pc.PcLoginFlow
import app.presentation.base.ViewAction
import app.progress.calculatePercentage
import app.security.isBlockedIfScreenLocked
import app.tvguide.item.ItemEntry
import app.tvguide.item.LiveTvEntry
import app.tvguide.item.ProgramEntry
import app.util.CalendarUtils
import app.util.ChannelVisibility
import app.util.DeviceInfo
import app.util.ProgramUtils
import app.util.TimeUnits
import app.util.buildDescription
import app.util.isLiveProgram
import app.util.isMovie
import app.util.isSeries
import app.util.isParentalBlocked
import app.util.isPictureInPictureAllowed

open class GuideViewModel(private val verifyStreamingOptions: () -> Boolean):
    PlayerViewModel() {

    /**
     * Only non-empty lists are posted, so observers keep the previous list when a build produces
     * nothing.
     */
    private val mutableItems = MutableLiveData<List<ProgramEntry>>()

    val items: LiveData<List<ProgramEntry>> = mutableItems

    /**
     * Only ever set to true here; once set, onLoadingFinished posts CLOSE instead of revalidating
     * the queue item.
     */
    var closePending = false
    /**
     * A parental-blocked item held back on a tablet during casting; resumePlayback clears it
     * and then validates it again.
     */
    var pendingItem: ContentItem? = null
    /**
     * The showLoading value stored with pendingItem and replayed on resume.
     */
    var pendingLoading  = false

    /**
     * Reads the cast-connected flag, which setPlayerVisible writes.
     */
    fun isPlaying(): Boolean =
        CastController.instance.isCastConnected

    override fun loadContent(
        item: ContentItem,
        isColdStart: Boolean
    ) {
        super.loadContent(item, isColdStart)
        // Refreshes the side list for the newly loaded item.
        handleMiniContentList(item)
    }

    override fun showError(code: String) {
        super.showError(code)
        // Marks playback as stopping, so the next resumePlayback rebuilds the player;
        // postDefaultMessage clears the flag.
        CastController.instance.isPlaybackStopping = true
    }

    fun resumePlayer() = CastController.instance.resume()

    override fun resumePlayback() {
        // The player is reset before a pending item is revalidated, so the item loads into a fresh
        // player.
        if (CastController.instance.isPlaybackStopping) resetPlayback()

        if (pendingItem != null) {
            // Runs only once: the pending values are cleared before validating.
            val item = pendingItem!!
            val loading = pendingLoading
            pendingItem = null
            pendingLoading = false
            validateParentalControl(item, null, loading)
            return
        }

        // A true result from the callback skips the base resume entirely.
        if (verifyStreamingOptions.invoke()) return

        super.resumePlayback()
    }

    override fun postDefaultMessage() {
        super.postDefaultMessage()
        CastController.instance.isPlaybackStopping = false
    }

    /**
     * Series items with a non-empty queue get the episode list at once, while live items go
     * through verifyStreaming, which may wait for EPG days to load.
     */
    fun handleMiniContentList(item: ContentItem = CastController.instance.currentItem) {
        if (!hasMiniContent(item)) return

        if (hasActiveContent()) {
            buildMiniList()
            return
        }

        verifyStreaming(item)
    }

    /**
     * The flag decides the outcome of a cancelled or empty validation: false hides loading and
     * resumes, and true closes the player.
     */
    fun handleStreamingCheck(reset: Boolean) = when {
        !reset -> {
            mutableActionEvents.postValue(ViewAction.LOADING_OFF)
            CastController.instance.resume()
        }

        else -> requestClose()
    }

    fun canShowPip() = FeatureFlag.PiP.isEnabled()
            && !isTrailer
            && isPictureInPictureAllowed()

    /**
     * For non-live items, true when the value is 420000 or less, the item is not replayable, or it
     * is a movie or series. For live items, true once now reaches airing start plus the value. For
     * example, with a 600000 window, a programme airing at 20:00 passes from 20:10. A null
     * airingStartTime on a live item throws.
     */
    fun isWithinReplayWindow(replayWindow: Long): Boolean {
        if (!CastController.instance.currentItem.isLiveProgram()) {
            // 420000 ms = 7 minutes
            return replayWindow <= 420000L ||
                    !isCurrentReplayable()
                    || isCurrentVod()
        }

        return (CalendarUtils.now() >=
                CastController.instance.currentItem.airingStartTime!!.plus(replayWindow))
    }

    open fun requestClose() {
        closePending = true
        reloadCurrentVideo()
    }

    /**
     * With 3 items and currentIndex 5, min clamps to index 2. showLoading is true here, so
     * cancelling the parental prompt closes the player.
     */
    override fun onLoadingFinished() {
        super.onLoadingFinished()
        if (closePending)
            mutableActionEvents.postValue(ViewAction.CLOSE)
        else with(ContentQueue.instance) {
            if(items.isNotEmpty()) {
                validateParentalControl(items[min(currentIndex, items.size-1)], null, true)
            }
        }
    }

    /**
     * A live tap validates what airs now on the tapped item's channel, not the tapped item itself.
     */
    fun playItem(item: ContentItem) {
        if(isBlockedIfScreenLocked())
            return

        with(CastController.instance) {
            if (currentItem.isLiveProgram()) {
                mutableActionEvents.postValue(ViewAction.LOADING_ON)
                pause()
                validateParentalControl(EpgChannelManager.getCurrentProgram(item.channelId, CalendarUtils.now()), null, false)
            } else with(ContentQueue.instance) {
                if (!items.isNullOrEmpty()) {
                    pause()
                    // Saves the current position, in seconds, into the entry being left so it can
                    // resume there.
                    items[currentIndex].startDeltaTime =
                        TimeUnits.millisToSeconds(playbackPosition)

                    // The loop does not break, so the last matching contentId wins; if nothing
                    // matches, the index stays unchanged.
                    for (id in items.withIndex()) {
                        if (id.value.contentId == item.contentId)
                            currentIndex = id.index
                    }
                    reloadCurrentVideo()
                }
            }
        }
    }

    /**
     * Moves through the channel list, wrapping at both ends. With 4 entries, currentIndex 3 and
     * step 1, the target is 4 % 4 = 0. If entry 0 is neither live nor blocked, the target moves on
     * to 1.
     */
    fun stepThroughChannels(step: Int) {
        if (isBlockedIfScreenLocked())
            return

        // Outside a live item with a filled list, this falls back to queue navigation.
        if (!canNavigateInPlayer()) {
            navigateNext(step)
            return
        }

        mutableActionEvents.postValue(ViewAction.LOADING_ON)
        CastController.instance.pause()
        var nextProgramIndex = ContentQueue.instance.currentIndex + step
        items.getValue()?.let {
            if (nextProgramIndex < 0)
                nextProgramIndex = it.size - 1
            // Skip entries that are not live, unless they are parentally blocked
            while (!it[nextProgramIndex % it.size].live &&
                !it[nextProgramIndex % it.size].item.isParentalBlocked()
            ) {
                nextProgramIndex += step
                if (nextProgramIndex < 0)
                    nextProgramIndex = it.size - 1
            }
            // The index passed on is not reduced modulo size, and it becomes currentIndex when
            // loading succeeds.
            validateParentalControl(
                EpgChannelManager.getCurrentProgram(
                    it[nextProgramIndex % it.size].item.channelId,
                    CalendarUtils.now()
                ),
                nextProgramIndex,
                false
            )
        }
    }

    /**
     * Builds one entry per category from the programme airing now. Live means the channel is not
     * restricted, and progress converts the duration from seconds to milliseconds. Categories with
     * no containers or no current programme map to null and are dropped.
     */
    fun buildEpgList(content: ContentItem) {
        val now = CalendarUtils.now()
        EpgChannelManager.getInstance().getCategoriesWithChannels(false).mapIndexed { i, category ->
            category.containers?.let { programs ->
                val index = EpgChannelManager.findProgramIndex(now, programs)
                if (index != -1) {
                    val program = programs[index]
                    return@mapIndexed LiveTvEntry(
                        program.titleBrief ?: program.title,
                        (programs[index] as ContentItem).buildDescription(),
                        !ChannelVisibility.isRestrictedChannel(EpgChannelManager.getInstance().getChannelById(program.channelId, false)),
                        ProgramUtils.getProgressPercent(TimeUnits.secondsToMillis(program.duration!!.toLong()), program.airingStartTime!!),
                        program.pictureUrl,
                        EpgChannelManager.getInstance().getChannelById(program.channelId, false)?.externalId ?: "",
                        program.contentId == content.contentId,
                        item = programs[index] as ContentItem
                    ).apply {
                        if(programs.size > index+1) {
                            // A blocked next programme shows the parental block title instead of
                            // its own.
                            nextTitle = if((programs[index + 1] as ContentItem).isParentalBlocked())
                                HaloParentalControlModule.get().blockedItemTitle
                            else programs[index + 1].titleBrief ?: programs[index + 1].title!!

                            nextDescription = HaloLiveTVModule.get().nextProgramLabel +
                                    " " + ProgramUtils.formatAiringTime(programs[index + 1] as ContentItem)
                        }
                        if(highlighted)
                            // Stores the category position i, counted before null entries are
                            // filtered out.
                            ContentQueue.instance.currentIndex = i
                    }
                }
            }
            null
        }.filterNotNull().takeIf { it.isNotEmpty() }?.let { mutableItems.postValue(it) }
    }

    fun setPlayerVisible(visible: Boolean) {
        // This flag also feeds isPlaying and the tablet check in validateParentalControl.
        CastController.instance.isCastConnected = visible
    }

    /**
     * Each queue entry becomes an ItemEntry titled with its episode number and title, for example
     * "3. Pilot". Its progress is startDeltaTime against duration, and the entry at currentIndex
     * is highlighted.
     */
    fun buildMiniList() {
        with(ContentQueue.instance.items) {
            mapIndexed { index, content ->
                ItemEntry(
                    "${content.episodeNumber}. ${content.title}",
                    content.buildDescription(),
                    calculatePercentage(content.startDeltaTime, content.duration.toLong()),
                    content.pictureUrl,
                    content,
                    ContentQueue.instance.currentIndex == index
                )
            }.takeIf { it.isNotEmpty() }?.let { mutableItems.postValue(it) }
        }
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun navigateNext(step: Int) {
        if(isBlockedIfScreenLocked())
            return

        mutableActionEvents.postValue(ViewAction.LOADING_ON)
        CastController.instance.pause()
        // A live item re-validates whatever is airing now on the same channel.
        if (CastController.instance.currentItem.isLiveProgram()) {
            EpgChannelManager.getCurrentProgram(
                CastController.instance.currentItem.channelId,
                CalendarUtils.now()
            ).let { validateParentalControl(it, null, true) }

        } else with(ContentQueue.instance) {
            val newContentIndex = currentIndex+step
            currentIndex = newContentIndex

            // With 3 items, index 2 and step 1, the index reaches 3 and the player closes, leaving
            // the index out of range.
            if (currentIndex == items.size || currentIndex < 0) {
                requestClose()
                return
            }
            // newContentIndex-step is the entry being left.
            items[newContentIndex-step].startDeltaTime =
                TimeUnits.millisToSeconds(CastController.instance.playbackPosition)
            reloadCurrentVideo()
        }
    }

    fun validateParentalControl(
        content: ContentItem?,
        index: Int? = null,
        showLoading: Boolean = false
    ) {
        // On a connected tablet, a blocked item is held and the parental screen is shown, and
        // resumePlayback picks the item up later.
        if (CastController.instance.isCastConnected &&
            DeviceInfo.isTablet() &&
            content != null &&
            content.isParentalBlocked()
        ) {
            mutableActionEvents.postValue(ViewAction.PARENTAL_CONTROL)
            pendingItem = content
            pendingLoading = showLoading
            return
        }

        content?.let {
            // On success, the queue index is set only when an index was given, then loading starts
            // cold. On cancel, handleStreamingCheck runs with showLoading.
            PcLoginFlow.getInstance().runWhenLoggedInWithCancel(
                content.isParentalBlocked(),
                {
                    ContentQueue.instance.apply { currentIndex = index?: currentIndex }
                    loadContent(it, true)
                },
                { handleStreamingCheck(showLoading) }
            )
            return
        }

        handleStreamingCheck(showLoading)
    }

    fun verifyStreaming(content: ContentItem) {
        // Cached categories let the list build at once without loading.
        EpgChannelManager.getInstance().takeIf { it.hasCategories() }?.let {
            buildEpgList(content)
            return
        }

        // Loads each value in DAYS. The list is built when all requested days report back or when
        // loading finishes. Errors are ignored, so no list is posted on failure.
        EpgInteractor(object : EpgInteractor.EpgUiListener() {

            // Starts at the number of days requested; each result found in DAYS counts
            // down, and the list is built at zero.
            private val pendingDays = AtomicInteger(DAYS.size)

            override fun onLoadingFinished() = buildEpgList(content)

            override fun onDayLoaded(dayResult: Int) {
                if (dayResult in DAYS &&
                    pendingDays.decrementAndGet() <= 0
                )
                    buildEpgList(content)
            }

            override fun onLoadFailed(e: Error?) = Unit

            override fun showError(e: Error?) = Unit
        }).apply {
            DAYS.forEach {
                loadDay(it)
            }
        }
    }

    /**
     * True for live items, or for series items while the queue holds entries.
     */
    open fun hasMiniContent(item: ContentItem = CastController.instance.currentItem) =
        isLiveItem(item) ||
                (isSeriesItem(item) && ContentQueue.instance.items.isNotEmpty())

    open fun close() = requestClose()

    /** Bookmarks what plays where it got to; the next step follows in onLoadingFinished. */
    fun reloadCurrentVideo() = closeEvent(position = TimeUnits.millisToSeconds(playbackPosition))

    /** A series queue gives the side list; live items list the channels. */
    fun hasActiveContent() = ContentQueue.instance.items.isNotEmpty() && !isLiveItem()

    /** Seeks go only where the programme has aired, or within the replay rules. */
    fun onSeekPreview(positionMs: Long) = isWithinReplayWindow(positionMs)

    /**
     * True when the current item is live and the side list holds entries.
     */
    fun canNavigateInPlayer() = isLiveItem() && !items.value.isNullOrEmpty()

    fun isCurrentVod() = CastController.currentItem.isMovie() || CastController.currentItem.isSeries()

    /** After an error: a new player for the current item. */
    fun resetPlayback() {
        // The stopping flag is cleared before the player is rebuilt.
        CastController.isPlaybackStopping = false
        CastController.resetPlayer(true)
        startOrFetchInfo()
    }

    /**
     * Returns the same LiveData as items.
     */
    fun miniEpgItems(): LiveData<List<ProgramEntry>> = items

    fun canSwipe() = hasMiniContent()

    fun swipeChannel(direction: Int) = stepThroughChannels(direction)

    /**
     * Reports the cast-connected flag, not actual playback.
     */
    fun isPipMode() = isPlaying()

    open fun togglePlayback() {
        if (CastController.isPlaying()) CastController.pause() else CastController.resume()
    }

    companion object {
        /**
         * The values passed to loadDay; their count starts the pendingDays countdown.
         */
        val DAYS = arrayOf(0, 1)
    }
}
