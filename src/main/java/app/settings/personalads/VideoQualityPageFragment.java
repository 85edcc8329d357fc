/*
 * Shows one page of stream-quality choices, for either Wi-Fi or mobile networks, as rows with a
 * tick on the chosen one. Arguments read in onCreateHook pick the page and whether rows are
 * enabled; markStarted then picks the stored-preference key and builds rows from the matching
 * option list. Each row is tagged with its option value, which updateSelection compares to move
 * the tick and persist the choice under the page's key, while observeSelection restores the tick
 * from storage as rows are built.
 */
package app.settings.personalads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telfort.mobile.android.R;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.main.ReloadRequest;
import app.prefs.AppSetup;
import app.ui.base.BaseFragment;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.briberel.app.views.settings.SettingsRowView;
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule;
import nl.briberel.halo.dtos.modules.core.HaloStreamQualityProfileModule;

public class VideoQualityPageFragment extends BaseFragment {
    /**
     * Set from arguments; when arguments are missing, both flags stay false and the page acts as a
     * disabled mobile page.
     */
    public boolean isWifiOption;

    public View rootView;
    public boolean isMobileStreamingEnabled;

    /**
     * Preference key the page reads and writes, set in markStarted before rows are built.
     */
    public String selectedValueKey;
    /**
     * Rebuilt by renderOptions; updateSelection walks it, so rows must be rendered before a
     * selection is made.
     */
    public ArrayList<SettingsRowView> rowViews;

    /**
     * Reports analytics first, then moves the tick to the chosen value.
     */
    private void onOptionSelected(HaloStreamQualityProfileModule model, View v){
        trackQualityToggle(model.getTitleLabel());
        updateSelection(model.getValue());
    }

    public static VideoQualityPageFragment newInstance(boolean isMobileStreamingEnabled,boolean wifi){
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_wifi_option",wifi);
        bundle.putBoolean("is_mobile_streaming_enabled", isMobileStreamingEnabled);
        VideoQualityPageFragment fragment = new VideoQualityPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // The key must be set before renderOptions, because observeSelection reads it for each
        // row.
        if (isWifiOption){
            selectedValueKey = "wifi_selected_value";
            renderOptions(HaloProfileScreenModule.get().getWifiStreamQualityOptions());
        } else {
            selectedValueKey = "mobile_selected_value";
            renderOptions(HaloProfileScreenModule.get().getMobileStreamQualityOptions());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_quality_page_fragment, container, false);

        return rootView;
    }

    public final void observeSelection(HaloStreamQualityProfileModule model, SettingsRowView row){
        // In RxJava 2 a null from fromCallable becomes an error, so when nothing is stored the
        // error branch runs and ticks the option marked as the streaming default instead.
        Single.fromCallable(() -> AppSetup.getInstance().getString(selectedValueKey, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(disposable -> {})
                .subscribe(value -> {
                    // Only adds a tick; rows that don't match keep whatever icon they had.
                    if (value.equals(model.getValue())){
                        row.showTickIcon();
                    }
                }, throwable -> {
                    if (model.isStreamingDefault()) {
                        row.showTickIcon();
                    }
                });
    }

    public final void updateSelection(String value){
        // Compares each row's tag with the value: the match is ticked and its tag stored, and
        // every other row loses its icon.
        for (SettingsRowView row : rowViews) {
            if (row.getTag().equals(value)) {
                row.showTickIcon();
                AppSetup.getInstance().putString(selectedValueKey, (String) row.getTag());
            } else {
                row.hideIcon();
            }
        }
    }

    public final void renderOptions(List<HaloStreamQualityProfileModule> options){
        LinearLayout optionsContainer = rootView.findViewById(R.id.video_quality_options_container);
        // Sorts the passed list itself, ascending by order; for example, orders 3, 1, 2 become 1,
        // 2, 3.
        Collections.sort(options, (value1, value2) -> Integer.compare(value1.getOrder(), value2.getOrder()));
        // Clearing the container and the list makes repeated rendering replace rows rather than
        // append to them.
        optionsContainer.removeAllViews();
        rowViews = new ArrayList<>();

        for (HaloStreamQualityProfileModule streamQualityModule : options){
            SettingsRowView row = new SettingsRowView(getContext());
            row.setTag(streamQualityModule.getValue());
            row.setTitleAndDescription(streamQualityModule.getTitleLabel(), streamQualityModule.getSubtitleLabel());
            // Wi-Fi rows are always active; mobile rows are active only when mobile streaming is
            // on, and otherwise they are disabled and get neither a tick nor a click handler.
            if (isMobileStreamingEnabled || isWifiOption){
                observeSelection(streamQualityModule,row);
                row.setOnClickListener(view -> onOptionSelected(streamQualityModule, view));
            } else {
                row.disableRow();
            }
            optionsContainer.addView(row);
            rowViews.add(row);
        }
    }

    public final void trackQualityToggle(String value) {
        // The event type follows the page, and the option title is its parameter.
        if (isWifiOption){
            AnalyticsEvent event = AnalyticsEvent.QualityToggledWifi;
            event.withParam(value);
            event.sendTo(Screen.Settings);
        } else {
            AnalyticsEvent event = AnalyticsEvent.QualityToggledMobile;
            event.withParam(value);
            event.sendTo(Screen.Settings);
        }
    }

    public void showEnable3G4GInfo(){
        // The message is set on the MESSAGE reason before posting, and posting sticky lets a
        // subscriber that registers later still receive the request.
        ReloadRequest.ReloadReason reason = ReloadRequest.ReloadReason.MESSAGE;
        reason.setMessage(HaloProfileScreenModule.get().getEnable3G4GInfoMessage());
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(
                new ReloadRequest(ReloadRequest.ReloadAction.MESSAGE,reason)
        );
    }

    @Override public void onCreateHook(Bundle savedState) {
        super.onCreateHook(savedState);
        if (getArguments() != null) {
            isWifiOption = getArguments().getBoolean("is_wifi_option");
            isMobileStreamingEnabled = getArguments().getBoolean("is_mobile_streaming_enabled");
        }
    }
}
