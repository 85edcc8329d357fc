/*
 * Hosts a grid of buttons that open sections (live TV, guide, primetime, sports, movies, series)
 * as a child fragment in a container, plus a kids button that leaves for the kids activity. A
 * click maps to a tab index from 0 to 6. showTab hands creation to a click throttle,
 * createTabFragment builds that tab and stores it in the fragments array, and showFragment swaps
 * it into the container under the tag watch_fragment_frag. Back, page-shown and page-ready
 * handling look up the current child by that tag, while page-hidden and child-ready reach every
 * stored tab through the array. initViews must bind the views before bindViews labels and wires
 * them, and configuration changes rebuild the grid columns.
 */
package app.watch.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.telfort.mobile.android.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import nl.briberel.app.ui.kids.KidsActivity;
import nl.briberel.app.views.buttons.ButtonWatchView;
import nl.briberel.halo.dtos.modules.HaloKidsModule;
import nl.briberel.halo.dtos.modules.HaloWatchScreenModule;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.util.BooleanUtilsKt;
import app.util.DeviceInfo;
import app.parental.util.DensityUtils;
import app.presentation.base.ViewModelMarker;
import app.ui.base.BaseFragment;
import app.ui.base.PresenterFragment;
import app.cast.data.CastManager;
import app.calralio.EpgPhoneFragment;
import app.calralio.EpgTabletFragment;
import app.calralio.LiveTvFragment;
import app.ui.movies.MoviesFragment;
import app.primetime.PrimetimeFragment;
import app.ui.series.SeriesFragment;
import app.guide.mapping.SportsFragment;
import app.access.AccessPresenter;

/**
 * In this class the presenter is consulted only for the kids and VOD checks in bindViews.
 */
public class WatchFragment extends PresenterFragment<AccessPresenter, ViewModelMarker> implements ViewModelMarker
{
    /**
     * One slot per tab index, in factory order: 0 LiveTvFragment, 1 EpgTabletFragment, 2
     * EpgPhoneFragment, 3 PrimetimeFragment, 4 SportsFragment, 5 MoviesFragment, 6 SeriesFragment.
     * A slot stays null until its tab is first opened and then keeps the latest instance, even
     * after it leaves the screen.
     */
    public PresenterFragment[] fragments = new PresenterFragment[7];

    public LinearLayout container;

    public GridLayout gridLayout;

    public TextView titleView;

    public ButtonWatchView watchButton;

    public ButtonWatchView sportsButton;

    public ButtonWatchView guideButton;

    public ButtonWatchView seriesButton;

    public ButtonWatchView moviesButton;

    public ButtonWatchView primetimeButton;

    public ButtonWatchView kidsButton;

	public static WatchFragment newInstance()
	{
		return new WatchFragment();
	}

    private void onWatchClicked(View view)
	{
		showTab(0);
	}

	private void onGuideClicked(View view)
	{
		// The guide has two slots: tablets use index 1 and other devices index 2, so a tap on a
		// phone ends in showTab(2).
		int epgTabIndex = 0;
		if(!DeviceInfo.isTablet()) epgTabIndex++;
		BooleanUtilsKt.toInt(epgTabIndex != 0);
		showTab(1 + epgTabIndex);
	}

    private void onPrimetimeClicked(View view)
    {
        showTab(3);
    }

	private void onSportsClicked(View view)
	{
		showTab(4);
	}

    private void onMoviesClicked(View view)
    {
        showTab(5);
    }

    private void onSeriesClicked(View view)
    {
        showTab(6);
    }
    
    /**
     * Kids opens no tab; it leaves this screen for the kids activity.
     */
    private void onKidsClicked(View view)
    {
        openKidsProfile();
    }

	private kotlin.Unit createTabFragment(int index)
	{
		// The factory order must match the tab indices used by the click handlers and
		// tryCloseCurrentFragment; an index outside 0–6 throws ArrayIndexOutOfBoundsException.
		com.annimon.stream.function.Supplier[] tabFactories = new com.annimon.stream.function.Supplier[]
		{
				LiveTvFragment::newInstance,
				EpgTabletFragment::newInstance,
				EpgPhoneFragment::newInstance,
                PrimetimeFragment.Companion::newInstance,
                SportsFragment.Companion::newInstance,
                MoviesFragment.Companion::newInstance,
                SeriesFragment.SeriesFragmentFactory::newInstance

		};

		// Every call creates a new instance and overwrites the slot, so the array holds only the
		// most recent fragment for that tab.
		fragments[index] = (PresenterFragment) tabFactories[index].get();
		showFragment(fragments[index]);

		// This Unit is what the lambda in showTab hands back to the throttle.
		return kotlin.Unit.INSTANCE;
	}

	public final void showTab(int index)
	{
		// Creation goes through the click throttle under the key WatchFragments with 1500 ms
		// instead of running directly, so the fragment is built only when the throttle invokes the
		// lambda.
		getClickThrottle().throttleClick("WatchFragments", 1500L, () -> createTabFragment(index));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to each fragment the child manager holds at that moment, reading the
		// list again on every pass.
		for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++)
		{
			getChildFragmentManager().getFragments().get(i).onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * This opens the kids profile by starting the kids activity
	 */
	public final void openKidsProfile()
	{
        // The event is sent before the attachment check, so it goes out even when no activity is
        // started.
        AnalyticsEvent event = AnalyticsEvent.UserClickedKids;
        event.withParam("true");
        event.sendTo(Screen.WatchingPage);
        // This activity finishes only after the kids activity starts, and the transition is set
        // right after both.
        if(getActivity() != null && isAdded())
        {
            // requireContext throws when the fragment is not attached, which is why this runs only
            // with an activity present and the fragment added.
            startActivity(KidsActivity.Companion.createIntent(requireContext()));
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
	}

	@Override
	public void onConfigChangedEvent(Configuration newConfig)
	{
		super.onConfigChangedEvent(newConfig);
		// The grid is rebuilt for the column count read from resources after the change.
		updateColumnLayout();
	}

	public boolean tryCloseCurrentFragment()
	{
		// This is the same slot choice as onGuideClicked, 1 on tablets and 2 otherwise, so it
		// closes the guide stored in the array rather than the fragment found by tag.
		int epgTabIndex = !DeviceInfo.isTablet() ? 1 : 0;
		BooleanUtilsKt.toInt(epgTabIndex != 0);
		return tryCloseFragment(fragments[1 + epgTabIndex]);
	}

    /**
     * Returns true when the back press stays with the child: a child with loading active is asked
     * to handle back itself. Otherwise the top child transaction is popped, the Watching page
     * screen event is sent again, and false is returned.
     */
    public boolean tryCloseFragment(PresenterFragment frag)
    {
        if(frag.isLoadingActive())
        {
            frag.shouldBlockBack();
            return true;
        }
        
        getChildFragmentManager().popBackStack();
        onVisibleResumed();
        return false;
    }

	@Override
	public void onVisibleResumed()
	{
		// This runs when the page resumes visibly and also after tryCloseFragment pops a child.
		Screen.WatchingPage.send();
	}

	@Override
	public void onPageShown()
	{
		String.format("[%s] refresh", getClass().getSimpleName());

		// The tagged child is refreshed only while isLoadingActive() is true; otherwise nothing
		// happens.
		if(isLoadingActive())
		{
			BaseFragment fragment = (PresenterFragment) getChildFragmentManager().findFragmentByTag("watch_fragment_frag");
			// The tablet guide is not told it was shown. It is rebuilt by clearing the back stack
			// and reopening tab 1, with the current guide instance's animations disabled before
			// those calls and enabled after them.
			if(fragment instanceof EpgTabletFragment)
			{
                EpgTabletFragment epgTab = (EpgTabletFragment) fragment;
                epgTab.disableAnimations();
                // pops the whole back stack inclusively before reopening the guide
                getChildFragmentManager().popBackStack(null, 1);
			    showTab(1);
                epgTab.enableAnimations();
            }
			else
			{
				fragment.onPageShown();
			}
		}

	}

	@Override
	public void onPageHidden()
	{
		// This reaches every tab ever opened through the array, including tabs that are no longer
		// on screen.
		forEachChild(BaseFragment::onPageHidden);
	}

	@Override
	public void onPageReady()
	{
		// Unlike onPageHidden, only the child under the tag watch_fragment_frag gets this call,
		// and only while isLoadingActive() is true.
		if(isLoadingActive()) ((PresenterFragment) getChildFragmentManager().findFragmentByTag("watch_fragment_frag")).onPageReady();
	}

	@Override
	public int getLayoutResource()
	{
		return R.layout.watch_fragment;
	}

	@Override
	public void initViews(View rootView)
	{
        // bindViews, onCastAvailable and updateColumnLayout read these fields, so this binding
        // must happen before they run.
        container = rootView.findViewById(R.id.watch_container);
        gridLayout = rootView.findViewById(R.id.grid_layout);
        titleView = rootView.findViewById(R.id.title_watch);
        watchButton = rootView.findViewById(R.id.tv_watch_button);
        sportsButton = rootView.findViewById(R.id.tv_sports_button);
        guideButton = rootView.findViewById(R.id.tv_guide_button);
        seriesButton = rootView.findViewById(R.id.tv_series_button);
        moviesButton = rootView.findViewById(R.id.tv_movies_button);
        primetimeButton = rootView.findViewById(R.id.tv_primetime_button);
        kidsButton = rootView.findViewById(R.id.tv_kids_button);
	}

	@Override
	public Class<AccessPresenter> getPresenterClass()
	{
		return AccessPresenter.class;
	}

	@Override
	public boolean shouldBlockBack()
	{
		// Undoes the GONE that showFragment set before the back press is decided.
		onVisibilityChanged(View.VISIBLE);
        PresenterFragment fragment = (PresenterFragment) getChildFragmentManager().findFragmentByTag("watch_fragment_frag");
        // With no child shown there is nothing to close, so back is not blocked.
        if(fragment == null) return false;
		// Guide children are closed through the array slot for this device type; any other child
		// is closed directly.
		if(fragment instanceof EpgPhoneFragment || fragment instanceof EpgTabletFragment)
        {
            return tryCloseCurrentFragment();
        }
        
        return tryCloseFragment(fragment);
    }

	@Override
	public void bindViews()
	{
		HaloWatchScreenModule watchModule = HaloWatchScreenModule.get();

		bindMediaRouteButton(rootView.findViewById(R.id.media_route_button));

        onVisibilityChanged(View.VISIBLE);

        // Visibility is only ever turned on here, never off.
        if(getPresenter().isKidsEnabled()) kidsButton.setVisibility(View.VISIBLE);
        if(!getPresenter().isVodEnabled())
        {
            // Without VOD, the series and movies buttons leave the grid; they still get labels and
            // listeners below but are no longer shown in it.
            gridLayout.removeViewAt(gridLayout.indexOfChild(seriesButton));
            gridLayout.removeViewAt(gridLayout.indexOfChild(moviesButton));
        }

        watchButton.setText(watchModule.getWatchTvLabel());
        guideButton.setText(watchModule.getTvGuideLabel());
        seriesButton.setText(watchModule.getSeriesLabel());
        primetimeButton.setText(watchModule.getPrimetimeLabel());
        moviesButton.setText(watchModule.getMoviesLabel());
        sportsButton.setText(watchModule.getSportsLabel());
        kidsButton.setText(HaloKidsModule.get().getKidsProfileHeaderTitle());

        watchButton.setIconRes(R.drawable.icon_tv);
        guideButton.setIconRes(R.drawable.icon_guide);
        seriesButton.setIconRes(R.drawable.icon_series);
        primetimeButton.setIconRes(R.drawable.icon_flame);
        moviesButton.setIconRes(R.drawable.icon_film);
        sportsButton.setIconRes(R.drawable.icon_sport);
        kidsButton.setIconRes(R.drawable.icon_planet);

        watchButton.setBackgroundColor(HaloWatchScreenModule.get().getWatchTvBackgroundColor());
        guideButton.setBackgroundColor(HaloWatchScreenModule.get().getTvGuideBackgroundColor());
        seriesButton.setBackgroundColor(HaloWatchScreenModule.get().getSeriesBackgroundColor());
        primetimeButton.setBackgroundColor(HaloWatchScreenModule.get().getPrimetimeBackgroundColor());
        moviesButton.setBackgroundColor(HaloWatchScreenModule.get().getMoviesBackgroundColor());
        sportsButton.setBackgroundColor(HaloWatchScreenModule.get().getSportsBackgroundColor());

        titleView.setText(watchModule.getTitleLabel());

        // The container must be set before any click can reach showFragment, which makes it
        // visible.
        setFragmentContainer(rootView.findViewById(R.id.frag_watch_container));

        watchButton.setOnClickListener(this::onWatchClicked);
        guideButton.setOnClickListener(this::onGuideClicked);
        primetimeButton.setOnClickListener(this::onPrimetimeClicked);
        sportsButton.setOnClickListener(this::onSportsClicked);
        moviesButton.setOnClickListener(this::onMoviesClicked);
        seriesButton.setOnClickListener(this::onSeriesClicked);
        // The kids listener depends on the visibility decided above, so these steps must stay in
        // this order.
        if(kidsButton.getVisibility() == View.VISIBLE) kidsButton.setOnClickListener(this::onKidsClicked);
	}

	@Override
	public void onCastAvailable(final boolean available)
	{
		super.onCastAvailable(available);
        // The cast requires the grid's direct parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
        // While remote playback runs, the margin is the button height plus 16 dp in pixels;
        // otherwise it is 0.
        params.bottomMargin = CastManager.isRemotePlaying() ? (int)getResources().getDimension(R.dimen.watch_button_height) + (int)DensityUtils.dpToPxFloat(16) : 0;
		// Setting the params again is what makes the new margin take effect.
		gridLayout.setLayoutParams(params);
	}

    @Override
    public void onChildReady()
    {
        forEachChild(BaseFragment::onChildReady);
    }

    @Override
    public void onVisibilityChanged(int visibility)
    {
        super.onVisibilityChanged(visibility);
    }

    public final void showFragment(PresenterFragment frag)
    {
        // Hides this fragment's own content and shows the container that will hold the child.
        onVisibilityChanged(View.GONE);
		getFragmentContainer().setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                      R.anim.fragment_slide_left_enter,
                      R.anim.fragment_slide_right_exit,
                      R.anim.fragment_slide_right_exit);
        // The lookup methods search for this tag, and the back stack entry lets popBackStack undo
        // this replace.
        transaction.replace(R.id.frag_watch_container, frag, "watch_fragment_frag");
        transaction.addToBackStack("watch_fragment_frag");
        // commitAllowingStateLoss does not throw after the activity state is saved, but the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public final void updateColumnLayout()
    {
        final int newColumnNumber = getResources().getInteger(R.integer.column_number);
        final int currentColumns = gridLayout.getColumnCount();
        final int margin = (int) getResources().getDimension(R.dimen.watch_button_default_margin);

        // The grid is rebuilt only when the column count changed and it has buttons; the padding
        // below is applied either way, with a bottom of 0.
        if(currentColumns != newColumnNumber && gridLayout.getChildCount() > 0)
        {
            // Children are copied out first because removeAllViews empties the grid this loop
            // reads.
            List<View> views = new ArrayList<>(gridLayout.getChildCount());
            for(int i = 0; i < gridLayout.getChildCount(); i++)
            {
                views.add(gridLayout.getChildAt(i));
            }

            gridLayout.removeAllViews();
            gridLayout.setColumnCount(newColumnNumber);

            for(int i = 0; i < views.size(); i++)
            {
                View view = views.get(i);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Buttons fill row by row. With 2 columns, i = 4 goes to column 0, row 2; with 3
                // columns, it goes to column 1, row 1.
                int column = i % newColumnNumber;
                int row = i / newColumnNumber;
    
                params.height = (int) getResources().getDimension(R.dimen.watch_button_height);
                // A width of zero with weight 1 and FILL makes the columns share the row width
                // equally.
                params.width = 0;
                params.columnSpec = GridLayout.spec(column, 1, GridLayout.FILL, 1f);
                params.setMargins(margin, margin, margin, margin);
                params.rowSpec = GridLayout.spec(row);
                view.setLayoutParams(params);
                gridLayout.addView(view);
            }
        }

        container.setPadding((int) getResources().getDimension(R.dimen.default_side_margin),
                             (int) getResources().getDimension(R.dimen.default_top_margin),
                             (int) getResources().getDimension(R.dimen.default_side_margin),
                             0);
    }

	public final void forEachChild(com.annimon.stream.function.Consumer<BaseFragment> action)
	{
		for(PresenterFragment frag : fragments)
		{
			// Null slots are tabs never opened, and they are skipped.
			if(frag != null) action.accept(frag);
		}
	}
}
