/*
 * Turns user choices about saved recordings into RecordingSavedItem events: each public method
 * sends its analytics events to Screen.SavedRecording and then sets a new ConsumableEvent on
 * mutableState, which callers read through state. showRecordingDetail branches on the
 * RecordingItem subtype, and onPlayClicked either emits a playable recording directly or falls
 * back to showRecordingDetail. Values are set with setValue, so every method must run on the main
 * thread.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.availability.Clock
import app.availability.WallClock
import app.content.model2.ContentModel
import app.content.model2.Recording
import app.recording.mapper.RecordingStatusMapper
import app.recordings.thumbnail.ThumbnailState
import app.recordings.viewmodel.SavedFlow
import app.util.lifecycle.ConsumableEvent
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

/**
 * timeProvider decides what counts as now when a single recording is checked for being live or
 * still running; gaRecordingKindMapper turns a RecordingKind into the analytics parameter.
 */
class RecordingDetailActionsImpl(
    private val timeProvider: Clock = WallClock(),
    private val gaRecordingKindMapper: RecordingStatusMapper = RecordingStatusMapper()
) : RecordingDetailActions {

    private val mutableState = MutableLiveData<ConsumableEvent<RecordingSavedItem>>()
    /**
     * Read-only view of mutableState; each write replaces the previous event, so an event set
     * while no observer is active is lost once another one follows.
     */
    override val state = mutableState as LiveData<ConsumableEvent<RecordingSavedItem>>

    /**
     * The when is used as a value, so every RecordingItem subtype needs a branch here.
     */
    override fun showRecordingDetail(
        savedFlow: SavedFlow,
        recordingItem: RecordingItem,
        recordingKind: Recording.RecordingKind
    ) {

        mutableState.value = when (recordingItem) {
            is RecordingItem.SeriesItem -> {

                // apply sets the mapped kind as the parameter on the event object and returns that
                // object for sendTo.
                AnalyticsEvent.SavedRecordingsDetailPage.apply { withParam(gaRecordingKindMapper.convert(recordingKind)) }.sendTo(
                    Screen.SavedRecording
                )

                // The series title comes from its first recording, so an empty recordings list
                // throws NoSuchElementException; startTime is filled from the series id as it
                // stands.
                ConsumableEvent(
                    RecordingSavedItem.KindedRecordingItem(
                        kind = recordingKind,
                        title = recordingItem.recordings.first().title,
                        savedFlow = savedFlow,
                        isSaved = recordingItem.playStatus == ThumbnailState.PC_BLOCKED,
                        startTime = recordingItem.id
                    )
                )
            }
            is RecordingItem.SingleItem -> {

                AnalyticsEvent.SavedRecordingsDetailPage.apply { withParam(gaRecordingKindMapper.convert(recordingKind)) }.sendTo(
                    Screen.SavedRecording
                )

                // Recordings that are live or still running open the live program
                if (recordingItem.recording.isLiveAt(timeProvider.currentTimeMillis()) || recordingItem.recording.endsAfter(timeProvider.currentTimeMillis())) {
                    // The clock is read separately for each check, so the two tests can see
                    // slightly different instants.
                    ConsumableEvent(
                        RecordingSavedItem.ContentRecordingItem(
                            contentId = recordingItem.recording.liveContentId,
                            contentType = ContentModel.ContentType.PROGRAM,
                            savedFlow = savedFlow,
                            isSaved = recordingItem.playStatus == ThumbnailState.PC_BLOCKED
                        )
                    )
                } else {
                    // Otherwise the recording is opened by its own contentId as RECORDING content.
                    ConsumableEvent(
                        RecordingSavedItem.ContentRecordingItem(
                            contentId = recordingItem.recording.contentId,
                            contentType = ContentModel.ContentType.RECORDING,
                            savedFlow = savedFlow,
                            isSaved = recordingItem.playStatus == ThumbnailState.PC_BLOCKED
                        )
                    )
                }
            }
            is RecordingItem.WatchAllItem -> {

                // A watch-all opened from a block logs its origin Block first, then the recording
                // kind.
                AnalyticsEvent.SavedRecordingsWatchAllOpenedFrom.apply { withParam("Block") }.sendTo(
                    Screen.SavedRecording
                )

                AnalyticsEvent.SavedRecordingsWatchAllCarousel.apply { withParam(gaRecordingKindMapper.convert(recordingKind)) }.sendTo(
                    Screen.SavedRecording
                )

                // The title depends only on the kind; with no else branch, PLANNED and FINISHED
                // are the only kinds handled, and startTime and isSaved are not passed.
                ConsumableEvent(
                    RecordingSavedItem.KindedRecordingItem(
                        kind = recordingKind,
                        title = when (recordingKind) {
                            Recording.RecordingKind.PLANNED -> HaloRecordingsModule.get().savedScheduledRecordingsText
                            Recording.RecordingKind.FINISHED -> HaloRecordingsModule.get().savedFinishedRecordingsText
                        },
                        savedFlow = savedFlow
                    )
                )
            }
        }
    }

    /**
     * Sends the same event as the watch-all branch of showRecordingDetail, but the logged origin
     * is Text instead of Block.
     */
    override fun showWatchAllFromText(savedFlow: SavedFlow, recordingKind: Recording.RecordingKind) {

        AnalyticsEvent.SavedRecordingsWatchAllOpenedFrom.apply { withParam("Text") }.sendTo(
            Screen.SavedRecording
        )

        AnalyticsEvent.SavedRecordingsWatchAllCarousel.apply { withParam(gaRecordingKindMapper.convert(recordingKind)) }.sendTo(
            Screen.SavedRecording
        )

        mutableState.value = ConsumableEvent(
            RecordingSavedItem.KindedRecordingItem(
                kind = recordingKind,
                title = when (recordingKind) {
                    Recording.RecordingKind.PLANNED -> HaloRecordingsModule.get().savedScheduledRecordingsText
                    Recording.RecordingKind.FINISHED -> HaloRecordingsModule.get().savedFinishedRecordingsText
                },
                savedFlow = savedFlow
            )
        )
    }

    /**
     * Always opens the planned kind with the scheduled text; its analytics event is sent without a
     * parameter.
     */
    override fun showScheduledRecordings(savedFlow: SavedFlow) {

        AnalyticsEvent.SavedRecordingsScheduledRecordings.sendTo(
            Screen.SavedRecording
        )

        mutableState.value = ConsumableEvent(
            RecordingSavedItem.KindedRecordingItem(
                kind = Recording.RecordingKind.PLANNED,
                title = HaloRecordingsModule.get().savedScheduledRecordingsText,
                savedFlow = savedFlow
            )
        )
    }

    /**
     * Only items that are also a RecordingItemDelegate are handled; any other item makes this call
     * do nothing.
     */
    override fun onPlayClicked(
        savedFlow: SavedFlow,
        recordingItem: RecordingItem,
        recordingKind: Recording.RecordingKind
    ) {
        if (recordingItem is RecordingItemDelegate) {
            when (recordingItem.playStatus) {
                ThumbnailState.WATCHABLE -> {
                    // WATCHABLE is accepted only for a single recording, which is emitted for
                    // playing with isSaved false; a series in this state throws
                    // IllegalStateException.
                    if (recordingItem !is RecordingItem.SingleItem) throw IllegalStateException("Serie recording should not have watchable icon")
                    mutableState.value = ConsumableEvent(
                        RecordingSavedItem.RecordingItem(
                            recordingItem.recording,
                            savedFlow,
                            isSaved = false
                        )
                    )
                }
                // Blocked and non-watchable items lead to the same event as a tap on the item,
                // including its analytics event.
                ThumbnailState.PC_BLOCKED -> {
                    showRecordingDetail(savedFlow, recordingItem, recordingKind)
                }
                ThumbnailState.NON_WATCHABLE -> {
                    showRecordingDetail(savedFlow, recordingItem, recordingKind)
                }
                // GONE is not expected from a click, so it throws; any other state falls to the
                // empty else and emits nothing.
                ThumbnailState.GONE -> {
                    throw IllegalStateException("If the play button is gone, how did you press it?")
                }
                else -> {
                }
            }
        }
    }
}
