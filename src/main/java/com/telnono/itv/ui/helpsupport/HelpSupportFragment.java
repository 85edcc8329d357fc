/*
 * Help-and-support menu fragment: rows for contact, website, terms, privacy and version. The rows
 * are filled from HaloProfileScreenModule by bindOptions, which runs in j and again on refresh.
 * Choosing contact, terms or privacy creates a new child fragment, hides the main container and
 * places the child in frag_support_container. The website row starts an ACTION_VIEW intent
 * instead. Back handling makes the main content visible again and then tries the children in the
 * order privacy, terms, contact. Refresh calls are forwarded to whichever children exist.
 */
package com.telnono.itv.ui.helpsupport;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnono.itv.base.BaseApplication;
import com.telnono.itv.base.mvp.BaseFragment;
import com.telnono.itv.common.ItemAdapter;
import com.telnono.itv.halo.modules.HaloProfileScreenModule;
import com.telnono.itv.ui.epg.view.EpgHeaderView;
import com.telnono.itv.ui.helpsupport.view.HelpSupportView;
import com.telnono.itv.ui.helpsupport.presenter.HelpSupportFragmentPresenter;
import com.telnono.itv.views.settings.SettingsRowView;
import com.telfort.mobile.android.R;

public class HelpSupportFragment extends BaseFragment<HelpSupportFragmentPresenter, HelpSupportView> implements HelpSupportView{

	private LinearLayout container;
	private LinearLayout supportContainer;
	private EpgHeaderView header;

	private SettingsRowView contactRow;
	private SettingsRowView websiteRow;
	private SettingsRowView termsRow;
	private SettingsRowView privacyRow;
	private SettingsRowView versionRow;

	private ItemAdapter adapter;

	/**
	 * Each field holds the most recent instance made by its show method and is null until that row
	 * is first chosen. popChild, softRefresh and refresh read these fields.
	 */
	private TermsFragment termsFragment;
	private PrivacyFragment privacyFragment;
	private ContactFragment contactFragment;


	public static HelpSupportFragment newInstance() {
		Bundle args = new Bundle();
		HelpSupportFragment fragment = new HelpSupportFragment();
		fragment.g(args);
		return fragment;
	}

	@Override
	protected void injectDependencies() {

	}

	@Override
	protected Class<HelpSupportFragmentPresenter> getPresenterClass() {
		return HelpSupportFragmentPresenter.class;
	}

	/**
	 * setupViews uses header, so this must have run before it.
	 */
	@Override
	protected void bindViews(View view) {
		container = (LinearLayout)view.findViewById(R.id.container_main);
		supportContainer = (LinearLayout)view.findViewById(R.id.support_container);
		header = (EpgHeaderView)view.findViewById(R.id.headerView);

		contactRow = (SettingsRowView)view.findViewById(R.id.support_row_contact);
		websiteRow = (SettingsRowView) view.findViewById(R.id.support_row_website);
		termsRow = (SettingsRowView) view.findViewById(R.id.support_row_terms);
		privacyRow = (SettingsRowView) view.findViewById(R.id.support_row_privacy);
		versionRow = (SettingsRowView) view.findViewById(R.id.support_row_version);
	}

	@Override
	protected void setupViews() {
		adapter = new ItemAdapter( r(), (ViewGroup) getContentView(), null);
		header.getBackButton().setOnClickListener(v -> t().onBackPressed());
		header.setTitle(HaloProfileScreenModule.get().helpSupportLabel());
		header.setVisibility(View.VISIBLE);
		// The child container registered here is the one showFragment makes visible.
		setChildContainer(getContentView().findViewById(R.id.frag_support_container));
	}

	/**
	 * The rows are filled each time j runs, after the superclass's j.
	 */
	@Override
	public void j() {
		super.j();
		bindOptions();
	}

	@Override
	public void E() {
		super.E();
	}

	/**
	 * refresh calls this again, so the labels and the website link follow the module's current
	 * values.
	 */
	private void bindOptions(){
		contactRow.setTitleAndDescription(HaloProfileScreenModule.get().contactOptionTitle(), HaloProfileScreenModule.get().contactOptionDescription());
		contactRow.showChevron();
		contactRow.setOnClickListener(view -> showContact());
		websiteRow.setTitleAndDescription(HaloProfileScreenModule.get().visitWebsiteOptionTitle(), HaloProfileScreenModule.get().visitWebsiteOptionDescription());
		websiteRow.showChevron();

		websiteRow.setOnClickListener(view -> {
			// The link is read from the module at click time, not when the row is bound.
			a(new Intent(Intent.ACTION_VIEW, Uri.parse(HaloProfileScreenModule.get().visitWebsiteOptionLink())));
		});
		termsRow.setTitleAndDescription(HaloProfileScreenModule.get().termsConditionsOptionTitle(), HaloProfileScreenModule.get().termsConditionsOptionDescription());
		termsRow.showChevron();
		termsRow.setOnClickListener(view -> showTerms());
		privacyRow.setTitleAndDescription(HaloProfileScreenModule.get().privacyStatementOptionTitle(), HaloProfileScreenModule.get().privacyStatementOptionDescription());
		privacyRow.showChevron();
		privacyRow.setOnClickListener(view -> {
			showPrivacy();
		});

		// The version row's description is the about text, a newline, then aboutOptionVersion used
		// as a format string with the version name as its argument. If that format string has no
		// placeholder, String.format drops the extra argument and the version name does not
		// appear. This row gets no chevron and no click listener.
		versionRow.setTitleAndDescription(HaloProfileScreenModule.get().aboutOptionTitle(), HaloProfileScreenModule.get().aboutOptionDescription() +"\n"+String.format(HaloProfileScreenModule.get().aboutOptionVersion(), BaseApplication.INSTANCE.getVersionName()));
	}

	/**
	 * Each call replaces contactFragment with a new instance; the navigation host is set after the
	 * fragment has gone through showFragment.
	 */
	private void showContact(){
		contactFragment = ContactFragment.newInstance();
		showFragment(contactFragment);
		contactFragment.setNavigationHost(getNavigationHost());
	}

	private void showPrivacy(){
		privacyFragment = PrivacyFragment.newInstance();
		showFragment(privacyFragment);
		privacyFragment.setNavigationHost(getNavigationHost());
	}

	private void showTerms(){
		termsFragment = TermsFragment.newInstance();
		showFragment(termsFragment);
		termsFragment.setNavigationHost(getNavigationHost());
	}

	/**
	 * The main list is hidden and the child container shown before the chain on w() gets the slide
	 * animations, the container id, the fragment and the tag support_fragment_frag.
	 */
	private void showFragment(BaseFragment contentFragment ){
		setMainContentVisibility(View.GONE);
		getChildContainer().setVisibility(View.VISIBLE);
		w().a()
				.a(R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_right_exit,
						R.anim.fragment_slide_right_exit)
				.b(R.id.frag_support_container,contentFragment, "support_fragment_frag")
				.a("support_fragment_frag")
				.d();
	}

	@Override
	public void setMainContentVisibility(int visibility){
		super.setViewVisibility(visibility, container);
	}

	/**
	 * The main content becomes visible even when no child handles the press. The || chain stops at
	 * the first popChild that returns true. For example, with only privacyFragment set and having
	 * no back stack: popChild(privacy) calls w().b() and returns false, and the two null children
	 * also return false, so the result is false.
	 */
	@Override
	public boolean handleBackPressed() {
		setMainContentVisibility(View.VISIBLE);
		return (popChild(privacyFragment) || popChild(termsFragment) || popChild(contactFragment));
	}

	/**
	 * The result is true only when the child has its own back stack and handled the press itself.
	 * A null child returns false and does nothing.
	 */
	public boolean popChild(BaseFragment childFragment){
		if(childFragment != null) {
			if (childFragment.hasBackStack()) {
				childFragment.handleBackPressed();
				return true;
			} else {
				w().b();
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	protected String getFragmentTag()
	{
		return "HelpSupportFragment";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The margin is read again on each configuration change because a dimension resource can
		// differ per configuration. Left and right padding take that value, and top and bottom
		// become 0.
		supportContainer.setPadding((int)u().getDimension(R.dimen.default_side_margin), 0, (int)u().getDimension(R.dimen.default_side_margin), 0);
	}

	@Override
	public boolean hasBackStack() {
		return (w().d() > 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.help_support_fragment;
	}

	/**
	 * This is forwarded only to children that have been created. Unlike refresh, it does not
	 * rebind the rows.
	 */
	@Override
	public void softRefresh() {
		Log.i("FragmentLifecycle", String.format("[%s] soft refresh", getClass().getSimpleName()));
		if (this.contactFragment != null){
			this.contactFragment.softRefresh();
		}

		if (this.privacyFragment != null) {
			this.privacyFragment.softRefresh();
		}

		if (this.termsFragment != null) {
			this.termsFragment.softRefresh();
		}

	}

	@Override
	public void refresh() {
		Log.i("FragmentLifecycle", String.format("[%s] refresh", getClass().getSimpleName()));
		bindOptions();
		if (this.contactFragment != null){
			this.contactFragment.refresh();
		}

		if (this.privacyFragment != null) {
			this.privacyFragment.refresh();
		}

		if (this.termsFragment != null) {
			this.termsFragment.refresh();
		}
	}
}
