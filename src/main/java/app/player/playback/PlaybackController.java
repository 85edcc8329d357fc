/*
 * Requests playback URLs and saves bookmarks on the network services, choosing the endpoint by
 * content type, so VOD, catch-up programs, live programs and recordings each get their own call.
 * Each request goes through RetryingCall and answers asynchronously through callbacks that report
 * to the PlaybackListener given at construction, checking each time that it is still set. A
 * successful video load saves a StreamingSpot for the content, and a successful bookmark save
 * removes the spot for the item's playback id and, except for live items, posts a sticky refresh
 * event. forceStopStream is static, needs no instance, writes a fixed bookmark and reports through
 * its own StopListener.
 */
package app.player.playback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule;
import nl.briberel.halo.dtos.modules.core.Error;
import nl.briberel.halo.dtos.modules.core.HaloErrorModule;
import nl.briberel.network.base.NetworkCallback;
import nl.briberel.network.dtos.AvsResponse;
import nl.briberel.network.dtos.EmptyResponse;
import nl.briberel.network.dtos.recordings.Bookmark;
import nl.briberel.network.dtos.recordings.RecordingModel;
import nl.briberel.network.dtos.recordings.SetBookmarkBody;
import nl.briberel.network.dtos.video.ContentVideoModel;

import app.auth.SessionManager;
import app.bookmarks2.BookmarkInfo;
import app.catalog.content.ContentItem;
import app.catalog.content.ContentType;
import app.content.loaders.RecordingManager;
import app.interactor.InteractorBase;
import app.main.ReloadRequest;
import app.net.retry.RetryingCall;
import app.network.DataCallback;
import app.network.NetworkModule;
import app.player.playback.json.StreamingSpot;
import app.util.ParentalRatings;
import app.util.ProgramUtils;

public class PlaybackController extends InteractorBase {
    /**
     * Public and nullable; every response callback reads it again when the reply arrives, so
     * setting it to null stops later results from being delivered instead of causing a failure.
     */
    public PlaybackController.PlaybackListener listener;

    public PlaybackController(PlaybackListener listener) {
        this.listener = listener;
    }

    private PlaybackListener getListener() {
        return listener;
    }

    /**
     * Writes a LastViewPoint bookmark with progress 1 and id 1 for the given id, choosing the
     * service by the contentType string. A type outside the four cases builds no call, so nothing
     * is sent and stopListener is never called; a null contentType makes the string switch throw
     * NullPointerException.
     */
    public static void forceStopStream(long contentId, String contentType, PlaybackController.StopListener stopListener) {
        RetryingCall<AvsResponse<EmptyResponse>> call = null;
        switch (contentType) {
            case "RECORDING":
                // Recordings use the recording service; the other types use the content service.
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getRecordingService().saveRecordingBookmark(new SetBookmarkBody(1, new Bookmark("LastViewPoint", 1)), contentId));
                break;
            case "VOD":
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveVodBookmark(new SetBookmarkBody(1, new Bookmark("LastViewPoint", 1)), contentId));
                break;
            // The string PROGRAM goes to the live bookmark endpoint and CATCHUP to the program
            // one, the same pairing setBookmarkWithCallback uses for live and catch-up items.
            case "PROGRAM":
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveLiveBookmark(new SetBookmarkBody(1, new Bookmark("LastViewPoint", 1)), contentId));
                break;
            case "CATCHUP":
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveProgramBookmark(new SetBookmarkBody(1, new Bookmark("LastViewPoint", 1)), contentId));
                break;
        }
        if (call != null) {
            call.execute(new NetworkCallback<AvsResponse<EmptyResponse>>() {
                @Override
                public void onData(AvsResponse<EmptyResponse> currentEmptyResponseAvsResponse, HashSet<String> set) {
                    String message = "force stopped stream for " + contentId;
                    stopListener.onStreamStopped();
                }

                // A failed request is dropped silently, so the stop listener hears only about
                // success.
                @Override
                public void onFailure(String errorId, Object responseCode) {
                }

            }, false);
        }
    }

    /**
     * Picks a video URL request by the item's type and, on success, records a StreamingSpot and
     * hands the video model to onContentReady. Any failure, or an unsupported type, reaches the
     * listener as an Error looked up in the player screen's error list. position is sent to the
     * server in every case, and programId is sent only for live playback.
     */
    public void loadVideo(boolean enableAuxAudio, String protection, ContentItem item, long position, String programId) {
        RetryingCall<AvsResponse<ContentVideoModel>> call;
        Map<String, String> queryMap = new HashMap<>();
        // The last parental PIN is attached as pcPin only when one is stored; otherwise the query
        // map goes out empty.
        if (ParentalRatings.INSTANCE.getLastRatings() != null)
            queryMap.put("pcPin", ParentalRatings.INSTANCE.getLastRatings());

        if (item.getContentType() == ContentType.VOD) {
            call = RetryingCall.Companion.create(
                    NetworkModule.INSTANCE.getContentService().getVodVideoUrl(item.getContentId(),
                            position,
                            SessionManager.getInstance().getDeviceId(),
                            protection,
                            enableAuxAudio,
                            queryMap)
            );
        } else if (item.getContentType() == ContentType.PROGRAM) {
            // A program with catch-up is requested by its content id; without catch-up it is
            // played live by channel id, with programId naming the current show.
            if (ProgramUtils.isCatchUpAvailable(item)) {
                call = RetryingCall.Companion.create(
                        NetworkModule.INSTANCE.getContentService().getProgramVideoUrl(item.getContentId(),
                                position,
                                SessionManager.getInstance().getDeviceId(),
                                protection,
                                enableAuxAudio,
                                queryMap
                        )
                );
            } else {
                call = RetryingCall.Companion.create(
                        NetworkModule.INSTANCE.getContentService().getLiveVideoUrl(item.getChannelId(),
                                position,
                                SessionManager.getInstance().getDeviceId(),
                                protection,
                                enableAuxAudio,
                                programId,
                                queryMap
                        )
                );
            }
        } else {
            // Types other than VOD and PROGRAM, recordings included, never reach the network: the
            // error for id "0" is shown and the method returns before call is used.
            if (getListener() != null) {
                getListener().showError(HaloErrorModule.Companion.findError(new String[]{"0"}, HaloPlayerScreenModule.Companion.get().getErrorList()));
            }
            return;
        }
        call.execute(new NetworkCallback<AvsResponse<ContentVideoModel>>() {
            @Override
            public void onData(AvsResponse<ContentVideoModel> contentVideoEntityAvsResponse, HashSet<String> set) {
                // Derives the same labels forceStopStream switches on: a program with catch-up
                // becomes CATCHUP, one without becomes PROGRAM, and anything else reaching here is
                // VOD.
                String type = item.getContentType() == ContentType.PROGRAM ? (ProgramUtils.isCatchUpAvailable(item) ? "CATCHUP" : "PROGRAM") : "VOD";
                // The spot is keyed by the playback id, the same id setBookmarkWithCallback
                // removes after a successful save.
                new StreamingSpot(ProgramUtils.getPlaybackId(item), type).save();
                if (getListener() != null) {
                    getListener().onContentReady(contentVideoEntityAvsResponse.getResultObj());
                }
            }

            @Override
            public void onFailure(String errorId, Object responseCode) {
                if (getListener() != null) {
                    PlaybackListener listener = getListener();
                    // The server's errorId is matched against the screen's configured error list
                    // to pick the error shown.
                    Error findError = HaloErrorModule.Companion.findError(new String[]{errorId}, HaloPlayerScreenModule.Companion.get().getErrorList());
                    listener.showError(findError);
                }
            }
        }, false);
    }

    /**
     * Runs two requests in sequence: first the recording's bookmark info, then the video URL
     * starting at that info's start time. onPlaybackReady fires only after both succeed.
     */
    public void loadRecording(boolean enableAuxAudio, String protection, RecordingModel recording) {
        RecordingManager.Companion.getRecordingAsync(recording.getContentId(), new DataCallback<BookmarkInfo>() {
            @Override
            public void onError(String errorId) {
                // An error while fetching bookmark info ends the flow here, and no video URL is
                // requested.
                if (getListener() != null) {
                    PlaybackListener listener = getListener();
                    Error findError = HaloErrorModule.Companion.findError(new String[]{errorId}, HaloPlayerScreenModule.Companion.get().getErrorList());
                    listener.showError(findError);
                }
            }

            @Override
            public void onSuccess(BookmarkInfo bookmarkInfo) {
                Map<String, String> queryMap = new HashMap<>();
                if (ParentalRatings.INSTANCE.getLastRatings() != null) {
                    queryMap.put("pcPin", ParentalRatings.INSTANCE.getLastRatings());
                }
                // The start position sent is bookmarkInfo.getStartMs(), so the URL request cannot
                // begin until the first lookup has answered.
                RetryingCall.Companion.create(
                        NetworkModule.INSTANCE.getContentService().getRecordingVideoUrl(recording.getContentId(),
                                bookmarkInfo.getStartMs(),
                                SessionManager.getInstance().getDeviceId(),
                                enableAuxAudio,
                                protection,
                                queryMap
                        )
                ).execute(new NetworkCallback<AvsResponse<ContentVideoModel>>() {
                    @Override
                    public void onData(AvsResponse<ContentVideoModel> contentVideoEntityAvsResponse, HashSet<String> set) {
                        // The spot uses the recording's own content id and the string form of its
                        // content type.
                        String type = recording.getContentType().toString();
                        new StreamingSpot(recording.getContentId(), type).save();
                        if (getListener() != null) {
                            // Without a normal bookmark the start value is 0; with one, its start
                            // delta time is passed on unchanged.
                            getListener().onPlaybackReady(contentVideoEntityAvsResponse.getResultObj(), bookmarkInfo.findNormalBookmark() != null ? bookmarkInfo.findNormalBookmark().getStartDeltaTime() : 0);
                        }
                    }

                    @Override
                    public void onFailure(String errorId, Object responseCode) {
                        if (getListener() != null) {
                            PlaybackListener listener = getListener();
                            Error findError = HaloErrorModule.findError(new String[]{errorId}, HaloPlayerScreenModule.get().getErrorList());
                            listener.showError(findError);
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Shorthand with no callback, so the outcome goes to the listener's onBookmarkUpdated or
     * onBookmarkFailed.
     */
    public void setBookmark(final ContentItem item, Integer id, int progress, final String type) {
        setBookmarkWithCallback(item, id, progress, null, type);
    }

    /**
     * Saves progress under a bookmark of the given type and id for the item's playback id,
     * choosing the endpoint the same way loadVideo chooses its URL, with an added recording case.
     * When callback is non-null, only it hears the result, as true or false, and the listener is
     * skipped; otherwise the listener is told.
     */
    public void setBookmarkWithCallback(final ContentItem item, Integer id, int progress, final DataCallback<Boolean> callback, final String type) {
        // An id of 0 is sent as 1, so id 0 with progress 300 saves Bookmark(type, 1) with progress
        // 300; a null id fails on unboxing here with NullPointerException.
        if (id == 0) {
            id = 1;
        }
        final long playbackId = ProgramUtils.getPlaybackId(item);
        RetryingCall<AvsResponse<EmptyResponse>> call;
        if (item.getContentType() == ContentType.VOD) {
            call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveVodBookmark(
                   new SetBookmarkBody(progress, new Bookmark(type, id)), playbackId
            ));
        } else if (item.getContentType() == ContentType.PROGRAM) {
            if (ProgramUtils.isCatchUpAvailable(item)) {
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveProgramBookmark(
                        new SetBookmarkBody(progress, new Bookmark(type, id)), playbackId
                ));
            } else {
                // Live bookmarks always use id 1, whatever id the caller passed.
                call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getContentService().saveLiveBookmark(
                        new SetBookmarkBody(progress, new Bookmark(type, 1)), playbackId
                ));
            }
        } else if (item.getContentType() == ContentType.RECORDING) {
            call = RetryingCall.Companion.create(NetworkModule.INSTANCE.getRecordingService().saveRecordingBookmark(
                    new SetBookmarkBody(progress, new Bookmark(type, id)), playbackId
            ));
        } else {
            // Unsupported types report failure without sending a request, and the listener gets an
            // empty error id.
            if (callback != null) {
                callback.onSuccess(false);
            } else if (getListener() != null) {
                getListener().onBookmarkFailed("");
            }
            return;
        }
        call.execute(new NetworkCallback<AvsResponse<EmptyResponse>>() {
            @Override
            public void onData(AvsResponse<EmptyResponse> responseObj, HashSet<String> set) {
                // Only VOD, catch-up and recordings post the refresh event, so saving a live
                // bookmark triggers no reload; because the event is sticky, it also reaches
                // subscribers that register later.
                if (item.getContentType() == ContentType.VOD || ProgramUtils.isCatchUpAvailable(item) || item.getContentType() == ContentType.RECORDING) {
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH, ReloadRequest.ReloadReason.BOOKMARK_UPDATED));
                }
                // Every successful save removes the StreamingSpot stored under this item's
                // playback id.
                StreamingSpot.Companion.removeSpot(playbackId);
                if (callback != null) {
                    callback.onSuccess(true);
                } else if (getListener() != null) {
                    getListener().onBookmarkUpdated();
                }
            }

            @Override
            public void onFailure(String errorId, Object set) {
                if (callback != null) {
                    callback.onSuccess(false);
                } else if (getListener() != null) {
                    getListener().onBookmarkFailed(errorId);
                }
            }
        }, false);
    }

    /**
     * Callbacks for the view that drives playback: onContentReady answers loadVideo,
     * onPlaybackReady answers loadRecording with a start offset, the bookmark pair answers
     * setBookmark, and showError carries any looked-up failure.
     */
    public interface PlaybackListener {
        void onBookmarkUpdated();

        void onPlaybackReady(ContentVideoModel videoModel, long startValue);

        void onBookmarkFailed(String errorId);

        void onContentReady(ContentVideoModel videoModel);

        void showError(Error error);
    }

    /**
     * Notified by forceStopStream only after its bookmark write succeeds.
     */
    public interface StopListener {
        void onStreamStopped();
    }
}
