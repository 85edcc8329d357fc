package com.telnono.itv.ui.player.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.common.ValueUtils;
import com.telnono.itv.data.Analytics;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.halo.modules.HaloProfileScreenModule;
import com.telnono.itv.network.ResponseCallback;
import com.telnono.itv.network.vo.BaseContent;
import com.telnono.itv.network.vo.Channel;
import com.telnono.itv.network.vo.VideoUrl;
import com.telnono.itv.network.vo.recordings.RecordingModel;
import com.telnono.itv.ui.epg.controller.EpgController;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.player.PlayerSettings;
import com.telnono.itv.ui.player.interactor.PlayerInteractor;
import com.telnono.itv.ui.player.tracking.PlayerTracker;
import com.telnono.itv.ui.player.view.PlayerView;
import com.telnono.itv.utils.ContentUtils;
import com.telnono.itv.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the player.
 */
public class PlayerPresenter extends BasePresenter<PlayerView> {

    /**
     * Indicates if it can start a play back opening.
     */
    private boolean canPlay = true;
    /**
     * The interactor for the player.
     */
    private PlayerInteractor interactor = new PlayerInteractor(new InteractorCallback());
    /**
     * The controller to the epg.
     */
    private EpgController epgController;

    /**
     * Creates a new presenter for the player.
     */
    public PlayerPresenter() {
        epgController = new EpgController(new EpgCallback());
    }

    /**
     * Trigger the video player with the given content.
     *
     * @param value The content to play.
     */
    public void play(final BaseContent value, final long position, final boolean tracking) {
        play(value, position, tracking, null);
    }

    /**
     * Trigger the video player with the given content at a given position.
     *
     * @param value    The content to play.
     * @param position The position to start the video.
     * @param tracking True if you want to track the event.
     * @param subtitle The subtitle index to turn on. Null to do nothing.
     */
    public void play(final BaseContent value, final long position, final boolean tracking, Long subtitle) {
        // Without a view the call returns before touching canPlay, so nothing is requested or
        // queued for later.
        if (!hasView()) {
            return;
        } else if (canPlay) {
            getView().setLoading(true);
            if (tracking) {
                PlayerTracker.instance.onPlayStart();
            }
            if (subtitle != null) {
                // Content playback passes manifest false, so the 'U' prefix here depends only on
                // the content being a recording and the settings being enabled.
                interactor.requestUrl(isSubtitlesEnabled(), buildStreamingProfile(false, ContentUtils.isRecording(value)), value, position, String.valueOf(subtitle));
            } else {
                interactor.requestUrl(isSubtitlesEnabled(), buildStreamingProfile(false, ContentUtils.isRecording(value)), value, position, null);
            }
            // Set only after the request is issued, so later play calls are ignored until
            // setCanPlay(true) reopens the gate.
            canPlay = false;
        }
    }

    /**
     * Plays a recording.
     *
     * @param recording The recording to play.
     * @param tracking  True to do tracking.
     */
    public void play(final RecordingModel recording, final boolean tracking) {
        if (!hasView()) {
            return;
        } else if (canPlay) {
            getView().setLoading(true);
            if (tracking) {
                PlayerTracker.instance.onPlayStart();
            }
            // Recordings always force the manifest flag, so their prefix is 'U' whenever
            // PlayerSettings is enabled.
            interactor.requestUrl(isSubtitlesEnabled(), buildStreamingProfile(true, false), recording);
            canPlay = false;
        }
    }

    /**
     * Check if subtitles are enabled from settings.
     *
     * @return True if enabled from settings.
     */
    private boolean isSubtitlesEnabled() {
        // Subtitles stay off when the setting was never stored.
        return Analytics.getInstance().getBoolean("settings_enable_subtitles", false);
    }

    /**
     * Builds the streaming profile from the stored settings or from the default configuration.
     *
     * @param manifest     Force enabled the manifest.
     * @param isRecordings Indicates if it is recordings.
     * @return The streaming profile.
     */
    private String buildStreamingProfile(boolean manifest, boolean isRecordings) {
        // The profile is one format letter followed by the stored or default profile value. For
        // example, a stored value "abc" gives "Uabc" for a recording with settings enabled, and
        // "Gabc" otherwise.
        char format = (manifest || isRecordings) && PlayerSettings.get().isEnabled() ? 'U' : 'G';
        String value;
        // Mobile is checked first; every other connection type falls through to the wifi setting.
        if (DeviceUtils.isMobileConnection()) {
            value = Analytics.getInstance().getString("mobile_selected_value", (String) null);
            // Only a missing value (null) falls back to the default, so a stored empty string
            // yields just the format letter.
            return value == null ? String.valueOf(format) + HaloProfileScreenModule.get().getDefaultMobileStreamingProfile() : String.valueOf(format) + value;
        }
        value = Analytics.getInstance().getString("wifi_selected_value", (String) null);
        return value == null ? String.valueOf(format) + HaloProfileScreenModule.get().getDefaultWifiStreamingProfile() : String.valueOf(format) + value;
    }

    /**
     * Request a subtitles set.
     *
     * @param content  The content to get the subtitles list from.
     * @param subId    The subtitle to turn on so the index in play list reference is obtained.
     * @param playTime The time to play the current video.
     * @param callback The subtitle change listener.
     */
    public void requestSubtitles(BaseContent content, Integer subId, int playTime, ResponseCallback<Boolean> callback) {
        interactor.requestSubtitles(content, subId, playTime, callback);
    }

    /**
     * Request a subtitles set.
     *
     * @param content  The content to get the subtitles list from.
     * @param subId    The subtitle to turn on so the index in play list reference is obtained.
     * @param playTime The time to play the current video.
     */
    public void requestSubtitles(BaseContent content, Integer subId, int playTime) {
        interactor.requestSubtitles(content, subId, playTime);
    }

    /**
     * Check if tha player can start a new playback by pressing play.
     *
     * @return True if the player can open.
     */
    public boolean canPlay() {
        return canPlay;
    }

    /**
     * Indicates if the player can execute a new opening.
     *
     * @param canPlay True if you can play.
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /**
     * Called when the epg wants to be toggled. If an old version of the schedule is there, is reused, otherwise, the epg request is made.
     */
    public void onEpgToggle() {
        if (hasView()) {
            if (EpgManager.getInstance().hasSchedule()) {
                if (hasView()) {
                    // A cached schedule is reused with no request, so loading is cleared right
                    // away.
                    getView().setLoading(false);
                    getView().showChannels(filterChannels(EpgManager.getInstance().getChannels(true)));
                }
            } else {
                getView().setLoading(true);
                // The result arrives in EpgCallback.onEpgChanged, which shows the whole schedule
                // through showChannel rather than the filtered channel list.
                EpgManager.getInstance().loadSchedule(new EpgCallback());
            }

        }
    }

    /**
     * Filter channels so only epg channels are shown.
     *
     * @param channels The channels array to check.
     * @return The filtered Channels without channels that doesn't have EPG information.
     */
    private Channel[] filterChannels(Channel[] channels) {
        List<Channel> result = new ArrayList<>();
        // An empty input gives an empty array, and channel order is kept.
        for (Channel channel : channels) {
            if (hasEpgData(channel)) {
                result.add(channel);
            }
        }
        return result.toArray(new Channel[result.size()]);
    }

    /**
     * Check if a channel contains epg data.
     *
     * @param channel The channel to check.
     * @return True if the channel has epg data, false in other case.
     */
    private boolean hasEpgData(Channel channel) {
        // Channels whose program list the checker reports as empty are dropped from the list.
        return !ValueUtils.checker.isEmpty(EpgManager.getInstance().getPrograms(channel.getId(), false));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseModel getViewCallback() {
        // The interactor serves as this presenter's view callback model.
        return interactor;
    }

    /**
     * Receives the results of the player interactor.
     */
    private class InteractorCallback implements PlayerInteractor.Callback {

        @Override
        public void onFinished() {

        }

        /**
         * Loading stays on after a URL arrives; only onError and onResponse clear it.
         */
        @Override
        public void onUrl(VideoUrl url) {
            getView().playVideo(url);
        }

        @Override
        public void onUrl(VideoUrl url, long position) {
            getView().playVideo(url, position);
        }

        @Override
        public void onError(HaloErrorModule error) {
            getView().setLoading(false);
            getView().showError(error);
        }

        @Override
        public void onResponse(String response) {
            getView().setLoading(false);
        }
    }

    /**
     * Class that manages the epg callback for the epg manager.
     */
    private class EpgCallback extends EpgController.EpgListener {

        @Override
        public void onEpgChanged() {
            // The EPG may answer after the view is gone, so the view is checked before it is
            // touched.
            if (hasView()) {
                getView().setLoading(false);
                getView().showChannel(EpgManager.getInstance().getSchedule());
            }
        }

        @Override
        public void onEpgError(HaloErrorModule error) {
            if (hasView()) {
                getView().setLoading(false);
                getView().showEpgError();
            }
        }
    }
}
