/*
 * Hosts the Wi-Fi and mobile stream-quality tabs under a header with a back button and a title
 * from the profile screen module. On start, if the presenter is enabled, it shows a loading state
 * and asks the presenter to load the mobile-streaming preference. The presenter answers through
 * showPreference, which builds both tabs with that flag and ends the loading state.
 */
package app.settings.personalads;

import android.content.res.Configuration;
import android.view.View;

import com.telfort.mobile.android.R;

import app.settings.prefs.PreferencePresenter;
import app.settings.view.PreferenceView;
import app.ui.base.PresenterFragment;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.views.details.VideoQualityMultiTabHolderView;
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule;

public class VideoQualityFragment extends PresenterFragment<PreferencePresenter,PreferenceView> implements PreferenceView {
    public EpgHeaderView headerView;
    public VideoQualityMultiTabHolderView qualityOptionsView;

    @Override
    public int getLayoutResource() {
        return R.layout.video_quality_fragment;
    }

    @Override
    public void initViews(View view) {
        headerView = view.findViewById(R.id.headerView);
        qualityOptionsView = view.findViewById(R.id.video_quality_options_view);
    }

    @Override
    public void bindViews() {
        headerView.getBackButton().setOnClickListener(view -> onBackClick(view));
        headerView.setTitle(HaloProfileScreenModule.get().getStreamQualityOptionTitle());
        headerView.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View view){
        requireActivity().onBackPressed();
    }

    @Override
    public void onConfigChangedEvent(Configuration newConfig) {
        super.onConfigChangedEvent(newConfig);
        // Tabs are set up again after a configuration change so their layout follows the new
        // configuration.
        qualityOptionsView.setupTabLayout();
    }

    @Override
    public Class<PreferencePresenter> getPresenterClass() {
        return PreferencePresenter.class;
    }


    @Override
    public void showPreference(boolean enable) {
        // true builds the Wi-Fi tab and false the cellular tab, and both receive the same enabled
        // flag.
        qualityOptionsView.updateTabs(getChildFragmentManager(), enable, true, HaloProfileScreenModule.get().getWifiTabLabel());
        qualityOptionsView.updateTabs(getChildFragmentManager(),enable,false, HaloProfileScreenModule.get().getCelularNetworkTabLabel());
        qualityOptionsView.setLoadingState(false);
        // Disabling the presenter stops markStarted from loading the preference again on later
        // starts.
        getPresenter().setEnabled(false);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Only loads while the presenter is enabled, which stays so until the first showPreference
        // answer arrives.
        if (getPresenter().getEnabled()){
            qualityOptionsView.setLoadingState(true);
            getPresenter().loadPreference("settings_enable_mobile_streaming",true);
        }

    }

    @Override
    public boolean shouldBlockBack() {
        // Pops the child fragment back stack and returns false, so the back press is not blocked
        // here.
        getChildFragmentManager().popBackStack();
        return false;
    }


}
