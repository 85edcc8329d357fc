/*
 * Shows a channel's name, logo, program title, airing subtitle and recording icon, and forwards
 * playback metadata to an attached player as a JavaScript call. The constructors inflate one of
 * two layouts and read the starting texts from styled attributes. setRecordingMetadata,
 * setCatchupMetadata and setChannelMetadata fill the texts from content or the EPG, and call
 * setProgramMetadata to build a script string. That script is held in pendingScript until a player
 * runs it, so metadata may be set before or after attachPlayer. Shown texts are also mirrored in
 * fields so restoreDisplayedText can reapply them.
 */
package com.telnono.itv.views.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.itv.ItvStyleables;
import com.telnono.itv.base.callbacks.ResultCallback;
import com.telnono.itv.parental.ParentalControl;
import com.telnono.itv.data.Analytics;
import com.telnono.itv.utils.ContentUtils;
import com.telnono.itv.utils.ImageLoader;
import com.telnono.itv.utils.TimeUtils;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.network.vo.BaseContent;
import com.telnono.itv.network.vo.ChannelMetadata;
import com.telnono.itv.network.vo.ContentMetadata;
import com.telnono.itv.network.vo.ContentOption;
import com.telnono.itv.network.vo.recordings.RecordingModel;
import com.telnono.itv.ui.epg.controller.EpgController;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.pclogin.PcLoginManager;
import com.telnono.itv.ui.player.PlayerState;
import com.telnono.itv.ui.recordings.RecordingsManager;
import com.telfort.mobile.android.R;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.player.DoneCallback;

/**
 * The metadata view.
 */
public class PlayerMetadataView extends PercentRelativeLayout {

    private TextView channelNameView;
    private TextView programTitleView;
    private TextView durationView;
    private ImageView channelLogoView;
    private View channelLogoLayout;
    private View rootView;
    /**
     * Program found in the EPG at the player's current time by setChannelMetadata; the access
     * callback reads this field, not a local.
     */
    private ContentMetadata currentProgram;
    /**
     * These four fields mirror the last texts passed to the setters, so restoreDisplayedText can
     * reapply them after state restore.
     */
    String channelName;
    String programTitle;
    String subTitle;
    String channelIconId;

    /**
     * Script built by setProgramMetadata; stays non-null until a player's evaluation callback
     * clears it.
     */
    private String pendingScript;
    private ValsaFenView player;

    private ImageView recordIconView;
    /**
     * Both drawables are loaded once in applyAttributes and picked by setRecordingIndicator.
     */
    private Drawable seriesIndicator;
    private Drawable singleIndicator;

    /**
     * Last channel shown; showNoData and the EPG listener reuse it instead of taking a channel
     * argument.
     */
    long channelId;

    public PlayerMetadataView(Context context) {
        super(context);
        // With a null attribute set the styled array holds no values, so the preview layout is
        // inflated and no starting texts are set.
        applyAttributes(null);
    }

    public PlayerMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public PlayerMetadataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }


    /**
     * Apply attributes to the layout.
     *
     * @param attrs The attribute set.
     */
    private void applyAttributes(AttributeSet attrs) {
        // Styleable indices read below: 1 picks the layout, 3 is the channel name, 0 the program
        // title and 2 the subtitle.
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.PlayerMetadataView, 0, 0);

        //It is in fullscreen
        if (arr.hasValue(1) && arr.getBoolean(1, false)) {
            // Inflating with this view as root attaches the layout to it and returns this view, so
            // rootView is the view itself.
            rootView = inflate(getContext(), R.layout.program_info_view_fullscreen, this);
        }
        //It is in preview
        else {
            rootView = inflate(getContext(), R.layout.program_info_view, this);
        }

        // These lookups must follow inflation, and both layouts need these ids; only
        // setChannelNameText checks its view for null.
        channelNameView = (TextView) rootView.findViewById(R.id.channel_name);
        programTitleView = (TextView) rootView.findViewById(R.id.program_title);
        durationView = (TextView) rootView.findViewById(R.id.program_duration);
        channelLogoView = (ImageView) rootView.findViewById(R.id.channel_logo);
        recordIconView = (ImageView) rootView.findViewById(R.id.record_icon);
        channelLogoLayout = rootView.findViewById(R.id.channel_logo_lay);

        seriesIndicator = ViewStyler.getDrawable(rootView.getContext(), R.drawable.icon_recording_all_red);
        singleIndicator = ViewStyler.getDrawable(rootView.getContext(), R.drawable.icon_record);

        // Null-checked strings only, so an empty attribute never overwrites the layout's own text.
        if (arr.hasValue(3)) {
            String channelName = arr.getString(3);
            if (channelName != null) {
                setChannelNameText(channelName);
            }
        }

        if (arr.hasValue(0)) {
            String programTitle = arr.getString(0);
            if (programTitle != null) {
                setProgramTitleText(programTitle);
            }
        }

        // setSubTitleText also makes the duration view visible.
        if (arr.hasValue(2)) {
            String subTitle = arr.getString(2);
            if (subTitle != null) {
                setSubTitleText(subTitle);
            }
        }
        // The typed array is recycled only after every index has been read.
        arr.recycle();
    }


    /**
     * Shows the no-data label for the last channel; if that channel isn't in the EPG, nothing
     * changes.
     */
    public void showNoData() {
        setChannelMetadata(channelId, HaloManager.getInstance().getLabels().noDataLabel(), null, null);
    }

    /**
     * Both outcomes re-enter setChannelMetadata with the no-data label; after a successful load
     * the EPG-loaded branch replaces it with the current program. The attach check skips views
     * already removed.
     */
    private void registerEpgListener() {
        EpgManager.getInstance().loadEpg(new EpgController.EpgListener() {
            @Override
            public void onLoaded() {
                if (isAttachedToWindow()) {
                    setChannelMetadata(channelId, HaloManager.getInstance().getLabels().noDataLabel(), null, null);
                }
            }

            @Override
            public void onError(HaloErrorModule error) {
                if (isAttachedToWindow()) {
                    setChannelMetadata(channelId, HaloManager.getInstance().getLabels().noDataLabel(), null, null);
                }
            }
        });
    }

    /**
     * Type is chosen in order: a recording gives "VOD"; catchup content with the TRICKPLAY option
     * gives "REPLAY", without it "REPLAY-COMMERCIAL"; anything else stays "LIVE".
     */
    public void setProgramMetadata(BaseContent program) {
        String type = "LIVE";
        if (program instanceof RecordingModel) {
            type = "VOD";
        } else if (ContentUtils.isCatchup(program)) {
            type = program.hasContentOption(ContentOption.TRICKPLAY) ? "REPLAY" : "REPLAY-COMMERCIAL";
        }
        MessageReceiverDataClass javascriptObject = new MessageReceiverDataClass(type, program.getAiringStartTime(), program.getAiringEndTime(),
                                                                                 program.getOptions(), PlayerState.getInstance().getCurrentTime(), Analytics.getInstance().getBoolean("settings_enable_subtitles", false));
        // The JSON is embedded between single quotes as the argument of source.messageReceiver.
        pendingScript = "source.messageReceiver('" + new Gson().toJson(javascriptObject) + "')";
        // Without a player the script waits in pendingScript for attachPlayer.
        if (player != null && pendingScript != null) {
            player.evaluateJavaScript(pendingScript, result -> {
                Log.d("UDE", "Sent data to theo: " + pendingScript);
                pendingScript = null;
            });
        }
    }


    public void setRecordingMetadata(RecordingModel currentRecording) {
        Log.d("UDE", "setRecordingMetadata");
        channelId = currentRecording.getChannelId();
        // Subtitle is the formatted airing date, a space, then the airing time range.
        setSubTitleText(TimeUtils.INSTANCE.formatDate(currentRecording.getAiringStartTime()) + " " + ContentUtils.formatAiringTime(currentRecording));
        setProgramTitleText(currentRecording.getTitle());
        // The channel lookup takes an int, so channelId is narrowed here; if the channel is
        // unknown, name and logo keep their old values.
        ChannelMetadata currentChannel = EpgManager.getInstance().getChannel((int) channelId, false);
        if (currentChannel != null) {
            setChannelIconRes(currentChannel.getExternalId());
            setChannelNameText(currentChannel.getChannelName());
        }
        setProgramMetadata(currentRecording);
    }

    public void setCatchupMetadata(long channelId, ContentMetadata program) {
        Log.d("UDE", "setCatchupMetadata");
        this.channelId = channelId;
        setSubTitleText(TimeUtils.INSTANCE.formatDate(program.getAiringStartTime()) + " " + ContentUtils.formatAiringTime(program));
        setProgramTitleText(program.getTitle());
        setChannelNameText(program.getChannelName());
        // Metadata is sent before the logo lookup, so an unknown channel still gets its script
        // built.
        setProgramMetadata(program);
        ChannelMetadata currentChannel = EpgManager.getInstance().getChannel((int) channelId, false);
        if (currentChannel != null) {
            setChannelIconRes(currentChannel.getExternalId());
        }
    }

    /**
     * When the EPG is loaded the texts come from the EPG's current program behind a parental
     * access check; otherwise the given title and subtitle are shown and an EPG load may be
     * started. An unknown channel leaves the view unchanged.
     */
    public void setChannelMetadata(final long channelId, String currentProgramTitle, String subTitle, final BaseContent program) {
        Log.d("UDE", "setChannelMetadata");
        this.channelId = channelId;
        ChannelMetadata currentChannel = EpgManager.getInstance().getChannel((int) channelId, false);
        if (currentChannel != null) {
            if (EpgManager.getInstance().isEpgLoaded()) {
                currentProgram = EpgManager.getCurrentProgram((int) channelId, PlayerState.getInstance().getCurrentTime());
                if (currentProgram != null) {
                    ParentalControl parental = ParentalControl.INSTANCE;
                    // Restricted only when parental control is enabled and the program's ratings
                    // are restricted; requestAccess runs the callback once access is granted.
                    boolean restricted = parental.isEnabled() && parental.isRestricted(currentProgram, currentProgram.getPcRatings());
                    PcLoginManager.Companion.getInstance().requestAccess(restricted, () -> {
                        setProgramTitleText(currentProgram.getTitle());
                        setSubTitleText(ContentUtils.formatAiringTime(currentProgram));
                        setChannelIconRes(currentChannel.getExternalId());
                        setChannelNameText(currentProgram.getChannelName());
                        // setProgramMetadata is reached from this branch only, not from the
                        // not-loaded branch below.
                        setProgramMetadata(currentProgram);
                    });
                }
            } else {
                // An EPG load is started only when none is running and the content isn't catchup,
                // so repeated calls don't stack listeners.
                if (!EpgManager.getInstance().isLoading() && !ContentUtils.isCatchup(program)) {
                    registerEpgListener();
                }
                setProgramTitleText(currentProgramTitle);
                // A null subtitle hides the duration view rather than showing empty text.
                if (subTitle == null) {
                    durationView.setVisibility(INVISIBLE);
                } else {
                    setSubTitleText(subTitle);
                }
                setChannelIconRes(currentChannel.getExternalId());
                setChannelNameText(currentChannel.getChannelName());
            }
        }
    }

    public void setChannelNameText(String channelName){
        this.channelName = channelName;
        if(channelNameView !=null) {
            channelNameView.setText(channelName);
        }
    }

    public void setProgramTitleText(String programTitle){
        this.programTitle = programTitle;
        // No null check here, so programTitleView must exist in the inflated layout.
        programTitleView.setText(programTitle);
    }

    public void setSubTitleText(String subTitle){
        this.subTitle = subTitle;
        // Any call, even with null, makes the duration view visible again after setChannelMetadata
        // may have hidden it.
        durationView.setVisibility(VISIBLE);
        durationView.setText(subTitle);
    }

    public void setLogoVisibility(int visibility) {
        channelLogoLayout.setVisibility(visibility);
    }

    public void setChannelIconRes(String channelIconId){
        this.channelIconId = channelIconId;
        // The logo view is made visible before the null check, so a null id leaves it showing
        // whatever image it already holds.
        channelLogoView.setVisibility(VISIBLE);
        if(channelIconId == null) return;
        ImageLoader.Companion.loadImage(channelLogoView, channelIconId, ImageLoader.ImageSize.SQUARE);
    }

    /**
     * Reapplies the mirrored fields; setSubTitleText always shows the duration view, even when the
     * stored subtitle is null.
     */
    public void restoreDisplayedText(){
        setChannelNameText(channelName);
        setChannelIconRes(channelIconId);
        setProgramTitleText(programTitle);
        setSubTitleText(subTitle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return b.a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The displayed texts are reapplied after the superclass restore has run.
        super.onRestoreInstanceState(b.a_2.b(this, state));
        restoreDisplayedText();
    }

    /**
     * The indicator is reset first so the previous content's icon is hidden while the fetch runs;
     * an error also resets it.
     */
    public void setRecordingIcon(BaseContent content){
        // Setting no recording indicator until recording data is loaded
        setRecordingIndicator(RecordingsManager.RecordingState.NO_RECORDING);

        RecordingsManager.Api.fetchRecordingState(content.getContentId(), content.getSeriesId(), new ResultCallback<RecordingsManager.RecordingState>() {
            @Override
            public void onSuccess(RecordingsManager.RecordingState data) {
                setRecordingIndicator(data);
            }

            @Override
            public void onError() {
                setRecordingIndicator(RecordingsManager.RecordingState.NO_RECORDING);
            }
        });
    }

    public void setRecordingIndicator(RecordingsManager.RecordingState state){
        // Only the three handled indicator values change the icon; any other value leaves it as it
        // was.
        RecordingsManager.RecordingIndicator indicator = RecordingsManager.Api.getIndicator(state);

        switch (indicator) {
            case NO_INDICATOR:
                recordIconView.setVisibility(View.GONE);
                break;
            case SERIES_INDICATOR:
                recordIconView.setVisibility(View.VISIBLE);
                recordIconView.setImageDrawable(seriesIndicator);
                break;
            case SINGLE_INDICATOR:
                recordIconView.setVisibility(View.VISIBLE);
                recordIconView.setImageDrawable(singleIndicator);
                break;
        }
    }

    /**
     * Runs any held script on the new player and calls the callback after evaluation, or at once
     * when no script is pending; a null callback is allowed.
     */
    public void attachPlayer(ValsaFenView player, DoneCallback callback) {
        this.player = player;
        if(pendingScript != null) {
            player.evaluateJavaScript(pendingScript, result -> {
                pendingScript = null;
                if(callback != null) {
                    callback.handleResult();
                }
            });
        } else if(callback != null){
            callback.handleResult();
        }
    }

    public ValsaFenView getPlayer(){
        return player;
    }

}
