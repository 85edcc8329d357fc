/*
 * Drives the content details view. It loads either a recording or regular content through
 * DetailsPresenter and turns each loaded result into header, action-button, details, credits,
 * extras and metadata calls on the view. For recordable content it fetches the current recording
 * state, picks one of three recording controls, and wires their clicks to RecordingsInteractor.
 * The interactor's results come back through the listener from createRecordingsListener. That
 * listener shows a message, clears the pending state and posts a recordings-changed refresh on
 * EventBus. The content field is shared state: onDetailsLoaded sets it, and every recording step
 * reads it, so recording actions depend on details having loaded first.
 */
package com.telnono.itv.ui.details.presenter;

import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;

import com.telnono.itv.auth.AuthManager2;
import com.telnono.itv.base.AppEvent;
import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.preferences.AppPreferences;
import com.telnono.itv.utils.ContentUtils;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.TimeUtils;
import com.telnono.itv.utils.extensions.BooleanExtensions;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloDetailScreenModule;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.halo.modules.HaloGenericDialogModule;
import com.telnono.itv.halo.modules.HaloRecordingsModule;
import com.telnono.itv.network.vo.ContentBaseMetadata;
import com.telnono.itv.network.vo.ContentMetadata;
import com.telnono.itv.network.vo.ContentOption;
import com.telnono.itv.network.vo.ContentType;
import com.telnono.itv.network.vo.assets.AssetRights;
import com.telnono.itv.network.vo.recordings.RecordingModel;
import com.telnono.itv.ui.details.interactor.DetailsPresenter;
import com.telnono.itv.ui.details.view.ContentDetailsView;
import com.telnono.itv.ui.details.presenter.mapper.DetailsMapper;
import com.telnono.itv.ui.details.presenter.mapper.DetailsViewModel;
import com.telnono.itv.ui.home.HomeState;
import com.telnono.itv.ui.recordings.RecordingsHelper;
import com.telnono.itv.ui.recordings.RecordingsOptionMenuFragment;
import com.telnono.itv.ui.recordings.interactor.RecordingsInteractor;
import com.telfort.mobile.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is for contentDetails presenter
 */
public class ContentDetailsPresenter extends BasePresenter<ContentDetailsView> {

    /**
     * Starts true and turns false once a load is dispatched. After that, loadContent does nothing
     * until setNeedsLoad(true) is called again.
     */
    private boolean needsLoad = true;
    private DetailsPresenter detailsInteractor = new DetailsPresenter(new DetailsCallback());
    /**
     * Declared above recordingsInteractor because field initializers run in textual order. If the
     * two were swapped, the interactor would be built with a null listener.
     */
    private RecordingsInteractor.RecordingsInteractorCallback recordingListener = createRecordingsListener();
    private RecordingsInteractor recordingsInteractor = new RecordingsInteractor(recordingListener);
    private SharedPreferences prefs = AppPreferences.Companion.getPrefs();
    /**
     * Assigned only in onDetailsLoaded. Recording state, labels and actions all dereference it, so
     * they can only run after a details load.
     */
    private ContentMetadata content;

    /**
     * To load the content
     *
     * @param contentId   contentId object
     * @param contentType contentType object
     */
    public void loadContent(long contentId, String contentType) {
        if (getView() == null) {
            return;
        }
        checkViewAttached();
        // For example, a first call dispatches a load and clears the flag, so a second call on
        // reattach returns without reloading.
        if (needsLoad) {
            getView().setProgressVisible(true);
            // A recording id goes to loadRecording, and its result arrives in onRecordingLoaded.
            // Any other type goes to loadDetails, and its result arrives in onDetailsLoaded.
            if (ContentType.fromString(contentType) == ContentType.RECORDING) {
                detailsInteractor.loadRecording(contentId);
            } else {
                detailsInteractor.loadDetails(contentId, contentType);
            }
            needsLoad = false;
        }
    }

    /**
     * Method for set the needsLoad object
     *
     * @param needsLoad boolean object
     */
    public void setNeedsLoad(boolean needsLoad) {
        this.needsLoad = needsLoad;
    }

    @Override
    public BaseModel getViewCallback() {
        return detailsInteractor;
    }

    /**
     * Requires a logged-in session and the RECORDABLE option. Live and future items pass the state
     * test, but a past item passes only if it belongs to a series. For example, a past item with
     * seriesId 0 is not recordable, so the actions are hidden.
     */
    private boolean isRecordable(ContentMetadata content) {
        return AuthManager2.getInstance().getSessionManager().getSession() != null && AuthManager2.getInstance().getSessionManager().getSession().isLoggedIn() &&
                (ContentUtils.getContentState(content) == ContentUtils.ContentState.LIVE || ContentUtils.getContentState(content) == ContentUtils.ContentState.FUTURE
                        || (ContentUtils.getContentState(content) == ContentUtils.ContentState.PAST && content.getSeriesId() != 0))
                && content.hasContentOption(ContentOption.RECORDABLE);
    }

    private void loadRecordingState() {
        if (getView() == null) {
            return;
        }
        HaloRecordingsModule module = HaloManager.getInstance().getRecordingsModule();
        // The content state is captured before the asynchronous fetch, so the callback works with
        // the state as it was when the request went out.
        ContentUtils.ContentState contentState = ContentUtils.getContentState(content);
        // The loading flag is set to false before the fetch and to true once a state arrives. When
        // onNoState fires, the flag stays false and no recording control is set up.
        getView().setRecordingLoading(false);
        RecordingsHelper.Fetcher.fetchRecordingState(content.getContentId(), content.getSeriesId(), new RecordingsHelper.StateCallback() {
            @Override
            public void onState(RecordingsHelper.RecordingState state, RecordingModel recording) {
                if (getView() == null) {
                    return;
                }
                final boolean isSeries = content.getSeriesId() != 0;
                final boolean isPast = contentState == ContentUtils.ContentState.PAST;
                final boolean isLive = contentState == ContentUtils.ContentState.LIVE;
                final boolean isFuture = contentState == ContentUtils.ContentState.FUTURE;
                final boolean canStopLive = isLive && state.canStop();
                final boolean canStartLive = isLive && state.canStart();
                final boolean canStopFuture = isFuture && state.canStop();
                final boolean seriesScheduled = state.isSeriesScheduled();
                final boolean scheduled = state.isScheduled();
                // Planning is offered only when nothing is scheduled yet. This picks between the
                // plan and cancel series labels below.
                final boolean canPlan = !scheduled;

                getView().setRecordingLoading(true);
                // Series content that is past gets one series option. Series content that is live
                // or future gets a menu covering both the single and the series recording.
                // Non-series content gets a single-recording option.
                if (isSeries) {
                    String message = canPlan ? module.planSeriesRecordingLabel() : module.cancelSeriesRecordingLabel();
                    if (isPast) {
                        showSeriesRecordingOption(message, scheduled, canStartLive, seriesScheduled, canPlan);
                    } else {
                        showSeriesRecordingMenu(message, scheduled, canStopLive, canStartLive, seriesScheduled, canStopFuture, module, recording, state);
                    }
                } else {
                    showRecordingOptions(canStopLive, canStartLive, seriesScheduled, canStopFuture, module, recording);
                }
                // The indicator is shown unless the state maps to NO_INDICATOR. Its series style
                // is used only for SERIES_INDICATOR.
                RecordingsHelper.Indicator indicator = RecordingsHelper.Fetcher.indicatorOf(state);
                getView().setRecordingIndicator(indicator != RecordingsHelper.Indicator.NO_INDICATOR, indicator == RecordingsHelper.Indicator.SERIES_INDICATOR);
            }

            @Override
            public void onNoState() {
            }
        });
    }

    private void showSeriesRecordingOption(String label, boolean scheduled, boolean canStartLive, boolean seriesScheduled, boolean canPlan) {
        // The second argument is true when an item is scheduled, a live recording can be started,
        // or a series is scheduled.
        getView().setSeriesRecordingOption(label, scheduled || canStartLive || seriesScheduled, true);
        getView().setRecordingClick(view -> {
            getView().setProgressVisible(true);
            // The third argument is true on both calls here. The menu path passes false for the
            // same calls.
            if (canPlan) {
                recordingsInteractor.planSeriesRecording(content.getSeriesId(), content.getChannelId(), true);
            } else {
                recordingsInteractor.setSeriesRecording(content.getSeriesId(), true);
            }
        });
    }

    private void showRecordingOptions(boolean canStopLive, boolean canStartLive, boolean seriesScheduled, boolean canStopFuture, HaloRecordingsModule module, RecordingModel recording) {
        // The label and the click action come from the same flags in the same priority order, so
        // they always describe the same branch.
        getView().setSeriesRecordingOption(recordingLabel(canStopLive, canStartLive, canStopFuture, seriesScheduled, module), canStartLive || seriesScheduled, false);
        getView().setRecordingClick(recordingClickAction(canStopLive, canStartLive, canStopFuture, seriesScheduled, recording));
    }

    private void showSeriesRecordingMenu(String label, boolean scheduled, boolean canStopLive, boolean canStartLive, boolean seriesScheduled, boolean canStopFuture, HaloRecordingsModule module, RecordingModel model, RecordingsHelper.RecordingState state) {
        // The button shows the generic record label. The full choice between single and series
        // recording happens inside the menu that opens on click.
        getView().setSeriesRecordingOption(module.recordLabel(), scheduled || canStartLive || seriesScheduled, state.isScheduled());
        getView().setRecordingClick(view -> {
            // Cancel mode shows the red icon and the module's active colour on the
            // single-recording row. The series row turns red only when an item is scheduled.
            final boolean cancelMode = canStartLive || seriesScheduled;
            RecordingsOptionMenuFragment.OptionsMenuData data = new RecordingsOptionMenuFragment.OptionsMenuData(
                    cancelMode ? R.drawable.icon_recording_red : R.drawable.icon_recording,
                    HaloManager.getColor(!cancelMode ? HaloGeneralStyleModule.StyleColor.WHITE.name() : module.getRecordButtonColorActive()),
                    recordingLabel(canStopLive, canStartLive, canStopFuture, seriesScheduled, module),
                    scheduled ? R.drawable.icon_recording_all_red : R.drawable.icon_recording_all,
                    HaloManager.getColor(scheduled ? module.getRecordButtonColorActive() : HaloGeneralStyleModule.StyleColor.WHITE.name()),
                    label,
                    () -> {
                        // Reuses the single-recording click action. When no flag selects one,
                        // nothing runs, but on a tablet the menu is still dismissed.
                        com.a.a.a.a_2<View> action = recordingClickAction(canStopLive, canStartLive, canStopFuture, seriesScheduled, model);
                        if (action != null) {
                            action.a(view);
                        }
                        if (DeviceUtils.isTablet()) {
                            getView().dismissOptionsMenu(true);
                        }
                    },
                    () -> {
                        // Sets the pending state before calling the interactor. The recordings
                        // listener clears it when the result arrives.
                        getView().setPendingState(true, true);
                        if (scheduled) {
                            recordingsInteractor.setSeriesRecording(content.getSeriesId(), false);
                        } else {
                            recordingsInteractor.planSeriesRecording(content.getSeriesId(), content.getChannelId(), false);
                            Log.d("DevRec", "Should start series recording.");
                        }
                        if (DeviceUtils.isTablet()) {
                            getView().dismissOptionsMenu(true);
                        }
                    },
                    content.getTitle(),
                    TimeUtils.Formatter.formatTime(content.getAiringStartTime()) + " " + ContentUtils.getChannelName(content),
                    content.getPictureUrl()
            );
            // Shown in the tablet form on tablets and in the phone form otherwise. The same flag
            // decides whether each menu action dismisses the menu.
            getView().showOptionsMenu(DeviceUtils.isTablet(), data);
        });
    }

    /**
     * Checks the flags in this order: seriesScheduled, canStartLive, canStopLive, canStopFuture.
     * The first true flag wins, and null is returned when none is set. recordingLabel must keep
     * the same order, or a button would show a label that does not match its action.
     */
    private com.a.a.a.a_2<View> recordingClickAction(boolean canStopLive, boolean canStartLive, boolean canStopFuture, boolean seriesScheduled, RecordingModel model) {
        if (seriesScheduled) {
            return view -> toggleRecordingModel(model);
        } else if (canStartLive) {
            return view -> confirmStopRecording(model);
        } else if (canStopLive) {
            return view -> toggleRecording(false);
        } else if (canStopFuture) {
            return view -> toggleRecording(true);
        }
        return null;
    }

    /**
     * The order matches recordingLabel's pairing with recordingClickAction. For example, a live
     * item with both seriesScheduled and canStartLive true gets the cancel label and a delete
     * action. With only canStartLive true, it gets the stop label and the stop dialog.
     */
    private String recordingLabel(boolean canStopLive, boolean canStartLive, boolean canStopFuture, boolean seriesScheduled, HaloRecordingsModule module) {
        if (seriesScheduled) {
            return module.cancelRecordingLabel();
        } else if (canStartLive) {
            return module.stopRecordingLabel();
        } else if (canStopLive) {
            return module.startRecordingLabel();
        } else if (canStopFuture) {
            return module.planRecordingLabel();
        }
        return null;
    }

    /**
     * plan is false on the live path and true on the future path. Either way the content id comes
     * from the loaded content.
     */
    private void toggleRecording(boolean plan) {
        if (getView() == null) {
            return;
        }
        recordingsInteractor.planRecording(content.getContentId(), plan);
        getView().setPendingState(true, true);
    }

    /**
     * Asks for confirmation before stopping. The recording is stopped only if the confirm action
     * runs with a non-null model, and only then is the pending state set.
     */
    private void confirmStopRecording(RecordingModel recording) {
        if (getView() == null) {
            return;
        }
        HaloRecordingsModule module = HaloManager.getInstance().getRecordingsModule();
        getView().showStopDialog(module.stopRecordingAlertTitle(),
                module.stopRecordingAlertDescription(),
                HaloGenericDialogModule.Companion.getInstance().cancel(),
                null,
                HaloGenericDialogModule.Companion.getInstance().yes(),
                () -> {
                    if (recording == null) {
                        return;
                    }
                    recordingsInteractor.stopRecording(recording);
                    getView().setPendingState(true, true);
                });
    }

    private void toggleRecordingModel(RecordingModel recording) {
        if (getView() == null) {
            return;
        }
        recordingsInteractor.deleteRecording(recording);
        getView().setPendingState(true, true);
    }

    /**
     * The flag is written before the dialog is shown, so the dialog appears at most once for as
     * long as the preference is kept. apply() updates the in-memory value at once, so the next
     * call already reads true.
     */
    private void showRecordingDialogOnce() {
        if (getView() == null) {
            return;
        }
        if (!prefs.getBoolean("DIALOG_SHOWN", false)) {
            prefs.edit().putBoolean("DIALOG_SHOWN", true).apply();
            if (hasView()) {
                getView().showRecordingDialog();
            }
        }
    }

    /**
     * Each handler returns early when the view has detached, because results can arrive after the
     * view is gone.
     */
    private class DetailsCallback implements DetailsPresenter.DetailsListener {

        @Override
        public void onDetailsLoaded(ContentMetadata content) {
            if (getView() == null) {
                return;
            }
            // Must be stored before showActionButtons and loadRecordingState, since the recording
            // code reads this field.
            ContentDetailsPresenter.this.content = content;

            DetailsViewModel model = DetailsMapper.map(content);
            getView().setHeader(model.getTitle(), model.getSubtitle(), model.getImage());
            showActionButtons();
            // When the item is not recordable, all actions are hidden. The action buttons set just
            // above still exist but are not shown.
            if (isRecordable(content)) {
                loadRecordingState();
            } else {
                getView().setActionsVisible(false);
            }
            getView().showContentView();
            getView().showDetails(content);
            // Only VOD and series programs load extra metadata, and onMetadataLoaded then hides
            // the progress. For other types, progress is hidden here only while HomeState is
            // active.
            if (content.getContentType() == ContentType.VOD || (content.getContentType() == ContentType.PROGRAM && ContentUtils.isSeriesProgram(content))) {
                detailsInteractor.loadMetadata(content);
            } else if (HomeState.Companion.isActive()) {
                getView().setProgressVisible(false);
            }
        }

        @Override
        public void onCreditsLoaded(String event, List<ContentBaseMetadata> credits) {
            if (getView() == null) {
                return;
            }
            getView().showCredits(event, credits);
        }

        @Override
        public void onMetadataLoaded(ContentMetadata detailsMetadata, AssetRights assetRights) {
            if (getView() == null) {
                return;
            }
            // A PROGRAM that is not part of a series shows no metadata. A null result is only
            // logged. Progress is hidden in every case.
            if (detailsMetadata != null && detailsMetadata.getContentType() == ContentType.VOD) {
                getView().showVodMetadata(detailsMetadata, assetRights);
            } else if (detailsMetadata != null && detailsMetadata.getContentType() == ContentType.PROGRAM) {

                if (ContentUtils.isSeriesProgram(detailsMetadata)) {
                    getView().showProgramMetadata(detailsMetadata, assetRights);
                }
            } else {
                Log.d("DetailsPresenter", "detailsMetadata null");
            }
            getView().setProgressVisible(false);
        }

        @Override
        public void onRecordingLoaded(RecordingModel recordingModel) {
            if (getView() == null) {
                return;
            }
            String schedule = TimeUtils.Formatter.formatDate(recordingModel.getAiringStartTime(), false) + " " + ContentUtils.getChannelName(recordingModel);
            // The subtitle is the letter A followed by the episode number, for example A5 for
            // episode 5. An episode number of zero or less gives a null subtitle. The third
            // argument is the formatted airing date plus the channel name.
            getView().setHeader(recordingModel.getTitle(), recordingModel.getEpisodeNumber() > 0 ? "A" + recordingModel.getEpisodeNumber() : null, schedule);
            getView().showRecording(recordingModel);
            getView().setProgressVisible(false);
        }

        @Override
        public void onExtrasLoaded(String event, List<ContentBaseMetadata> credits) {
            if (getView() == null) {
                return;
            }
            getView().showExtras(event, credits);
        }

        @Override
        public void onErrorIgnored(HaloErrorModule error) {
            if (getView() == null) {
                return;
            }
        }

        @Override
        public void onError(HaloErrorModule error) {
            if (getView() == null) {
                return;
            }
            getView().showError(error);
        }
    }

    /**
     * The my-list entry is always first. Tablets add record and share entries, for three in total.
     * Phones add one dots icon with a null label, for two in total.
     */
    private void showActionButtons() {
        HaloDetailScreenModule module = HaloManager.getInstance().getDetailScreenModule();
        if (module == null || getView() == null) {
            return;
        }
        List<Pair<String, Integer>> actions = new ArrayList<>(2);
        actions.add(new Pair<>(module.myListLabel(), R.drawable.icon_plus));
        if (DeviceUtils.isTablet()) {
            actions.add(new Pair<>(HaloManager.getInstance().getRecordingsModule().recordLabel(), R.drawable.icon_recording));
            actions.add(new Pair<>(module.shareLabel(), R.drawable.icon_share));
        } else {
            actions.add(new Pair<>(null, R.drawable.icon_dots));
        }
        getView().setActionButtons(actions);
    }

    /**
     * Each result handler that acts shows a message, clears the pending state and posts a
     * RECORDINGS_CHANGED refresh, so any subscriber can reload its recordings. The handlers that
     * do nothing skip all of this.
     */
    private RecordingsInteractor.RecordingsInteractorCallback createRecordingsListener() {
        return new RecordingsInteractor.RecordingsInteractorCallback() {
            @Override
            public void onStartRecordingResult(boolean suceeded) {
                if (getView() == null) {
                    return;
                }
                // Only the start and plan results can trigger the one-time recording dialog. Stop
                // and cancel results never do.
                showRecordingDialogOnce();
                getView().showMessage(suceeded ? HaloRecordingsModule.Companion.getInstance().startRecordingSuccessMessage() : HaloRecordingsModule.Companion.getInstance().startRecordingErrorMessage());
                getView().setPendingState(false, true);
                EventBus.getDefault().post(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.RECORDINGS_CHANGED));
            }

            @Override
            public void onPlanRecordingResult(boolean suceeded, boolean onPastMode, boolean onSeriesMode) {
                if (getView() == null) {
                    return;
                }
                showRecordingDialogOnce();

                // 0: single recording, 10: past recording, 100: series recording
                int key = BooleanExtensions.toInt(onPastMode) * 10 + BooleanExtensions.toInt(onSeriesMode) * 100;
                // The key combines both modes. For example, past alone gives 10 and series alone
                // gives 100. When both are true the key is 110, which matches no case, so each
                // lookup falls through to its default.
                getView().showMessage(suceeded ? successMessageFor(key) : errorMessageFor(key));
                getView().setPendingState(false, true);
                EventBus.getDefault().post(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.RECORDINGS_CHANGED));
            }

            // For an unmatched key such as 110, this returns the past-recording success message.
            private String successMessageFor(int state) {
                switch (state) {
                    case 10:
                        return HaloRecordingsModule.Companion.getInstance().startPastRecordingSuccessMessage();
                    case 0:
                        return HaloRecordingsModule.Companion.getInstance().planRecordingSuccessMessage();
                    case 100:
                        return HaloRecordingsModule.Companion.getInstance().planSeriesRecordingSuccessMessage();
                }
                return HaloRecordingsModule.Companion.getInstance().startPastRecordingSuccessMessage();
            }

            // Keys 0 and 10 share the same error message. An unmatched key returns the series
            // error message.
            private String errorMessageFor(int state) {
                switch (state) {
                    case 10:
                        return HaloRecordingsModule.Companion.getInstance().planRecordingErrorMessage();
                    case 0:
                        return HaloRecordingsModule.Companion.getInstance().planRecordingErrorMessage();
                    case 100:
                        return HaloRecordingsModule.Companion.getInstance().planSeriesRecordingErrorMessage();
                }
                return HaloRecordingsModule.Companion.getInstance().planSeriesRecordingErrorMessage();
            }

            @Override
            public void onSeriesChanged(long seriesId, boolean created) {
                // NOTHING TO DO FOR NOW
            }

            @Override
            public void onCancelRecordingResult(boolean succeeded, boolean onSeries, boolean onPast) {
                if (getView() == null) {
                    return;
                }

                // Picks the series or the single cancel message. The onPast flag plays no part in
                // the choice.
                if (onSeries) {

                    getView().showMessage(succeeded ? HaloRecordingsModule.Companion.getInstance().cancelSeriesRecordingSuccessMessage() : HaloRecordingsModule.Companion.getInstance().cancelSeriesRecordingErrorMessage());
                } else {
                    getView().showMessage(succeeded ? HaloRecordingsModule.Companion.getInstance().cancelRecordingSuccessMessage() : HaloRecordingsModule.Companion.getInstance().cancelRecordingErrorMessage());
                }
                getView().setPendingState(false, true);
                EventBus.getDefault().post(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.RECORDINGS_CHANGED));
            }

            @Override
            public void onStopRecordingResult(boolean succeeded) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(succeeded ? HaloRecordingsModule.Companion.getInstance().stopRecordingSuccessMessage() : HaloRecordingsModule.Companion.getInstance().stopRecordingErrorMessage());
                getView().setPendingState(false, true);
                EventBus.getDefault().post(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.RECORDINGS_CHANGED));
            }

            @Override
            public void onRecordingError(String message) {
                // NOTHING TO DO FOR NOW
            }

            @Override
            public void onRecordingsLoaded(RecordingModel[] recordings) {
                // NOTHING TO DO FOR NOW
            }

            @Override
            public void onRecordingsUpdated(boolean removed, boolean completed) {
                // NOTHING TO DO FOR NOW
            }
        };
    }
}
