/*
 * Shows a searchable list of channels as a picker hosted inside an EpgChannelFragment parent. The
 * presenter loads channels when the fragment starts, when the page is shown and on retry, and
 * returns them through showChannels, which builds the adapter on its first call and refills it on
 * later ones. Each edit in the search field goes to the presenter and, once it exists, to the
 * adapter. Tapping a channel reports it to the parent and pops the back stack. channelId is the
 * shared selection state: it is read from the arguments, used to highlight and scroll, and
 * replaced on each selection.
 */
package app.calralio;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telfort.mobile.android.R;

import java.util.List;

import nl.briberel.app.views.input.ClearableEditText;
import nl.briberel.halo.dtos.modules.HaloChannelScreenModule;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.channels.view.ChannelListView;
import app.epg.adapter.ChannelPickerAdapter;
import app.epg.presenter.ChannelListPresenter;
import app.ui.base.PresenterFragment;
import app.ui.empty.RefreshListener;
import app.ui.overlay.StateOverlay;
import app.util.ViewUtils;

/**
 * Every cast of getParentFragment() to EpgChannelFragment throws ClassCastException unless this fragment is
 * hosted there.
 */
public class ChannelPickerFragment extends PresenterFragment<ChannelListPresenter, ChannelListView> implements ChannelListView {

  /**
   * Bundle key under which newInstance stores the channel id and onCreateHook reads it back.
   */
  private static final String CHANNEL_ID = "CHANNEL_ID";

  /**
   * Id of the channel to highlight and scroll to; -1 until onCreateHook reads the argument, then
   * replaced by the id of each tapped channel.
   */
  public int channelId = -1;

  public ClearableEditText searchText;
  public LinearLayout searchBox;
  public ImageView searchIcon;
  public View closeButton;
  public RecyclerView channelsRecycler;
  public View divider;

  /**
   * Created by the first showChannels call and null before that, which is why afterTextChanged
   * checks it.
   */
  public ChannelPickerAdapter channelAdapter;
  /**
   * Set by trackSearchOnce so the search analytics event is sent at most once per fragment
   * instance.
   */
  public boolean searchTracked = false;
  /**
   * Built in bindViews over the root view; setLoading and showEmpty dereference it, so they need
   * bindViews to have run first.
   */
  public StateOverlay progressController;

  public static ChannelPickerFragment newInstance(int channelId) {
    Bundle args = new Bundle();
    args.putInt(CHANNEL_ID, channelId);
    ChannelPickerFragment fragment = new ChannelPickerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreateHook(Bundle savedInstanceState) {
    super.onCreateHook(savedInstanceState);

    // Relies on newInstance having set the arguments; getArguments() returns null for a fragment
    // built any other way.
    channelId = getArguments().getInt(CHANNEL_ID);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.channel_picker_fragment;
  }

  @Override
  public void initViews(View view) {
    searchText = view.findViewById(R.id.search_text);
    searchBox = view.findViewById(R.id.search_box);
    searchIcon = view.findViewById(R.id.search_icon);
    closeButton = view.findViewById(R.id.close_button);
    channelsRecycler = view.findViewById(R.id.channels_recycler);
    divider = view.findViewById(R.id.divider);
  }

  /**
   * Returns true on every call, after re-sending the screen view event through onVisibleResumed.
   */
  @Override
  public boolean shouldBlockBack() {
    onVisibleResumed();
    return true;
  }

  public boolean canGoBack() {
    return false;
  }

  @Override
  public void bindViews() {
    // An empty listener makes the box clickable, so taps on it are consumed there instead of
    // reaching views underneath.
    searchBox.setOnClickListener(view -> {
    });
    searchIcon.setOnClickListener(this::onSearchIconClick);
    closeButton.setOnClickListener(this::onCloseClick);

    searchText.setHint(HaloChannelScreenModule.get().getInputPlaceholder());
    searchText.setOnFocusChangeListener(this::onSearchFocusChanged);
    searchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Runs on every edit, including clearing the text; trackSearchOnce lets only the first one
        // send analytics.
        trackSearchOnce();

        // Each edit starts a new presenter search with the full current text, and the adapter
        // receives the same query only if showChannels has already created it.
        getPresenter().searchChannels(s.toString());
        if (channelAdapter != null) {
          channelAdapter.setQuery(s.toString());
        }
      }
    });

    // Shows loading and error states over rootView; PickerCallback turns a retry into a fresh
    // channel load.
    progressController = new StateOverlay(requireContext(), (ViewGroup) rootView, new PickerCallback());

    divider.setBackgroundColor(HaloChannelScreenModule.get().getDividerLineColor());

    channelsRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
    channelsRecycler.setHasFixedSize(true);
    channelsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Starting a drag hides the keyboard and moves focus to the list, so the search field
        // loses focus and onSearchFocusChanged re-tints the icon.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          ViewUtils.hideKeyboard(searchText);
          searchText.clearFocus();
          recyclerView.requestFocus();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // No host listener may be attached; when one is, each vertical scroll delta in pixels is
        // passed on as progress.
        if (getListener() == null) {
          return;
        }
        getListener().setProgress(dy);
      }
    });
    searchText.setOnEditorActionListener(this::onEditorAction);
  }

  private void onSearchIconClick(View view) {
    searchText.requestFocus();
    ViewUtils.showKeyboard(searchText);
  }

  /**
   * Close hides the keyboard and hands the action to the parent's shouldBlockBack; the cast
   * requires an EpgChannelFragment parent.
   */
  private void onCloseClick(View view) {
    ViewUtils.hideKeyboard(searchText);
    ((EpgChannelFragment) getParentFragment()).shouldBlockBack();
  }

  /**
   * Resets the icon on each focus change, tinting it subtle grey while focused and grey otherwise.
   */
  private void onSearchFocusChanged(View view, boolean hasFocus) {
    searchIcon.setImageResource(R.drawable.icon_search);
    int drawableTint = hasFocus ? R.color.subtle_grey : R.color.grey;
    androidx.core.widget.ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(searchIcon.getContext(), drawableTint)));
  }

  /**
   * Only the Search IME action is consumed, closing the keyboard and moving focus to the list;
   * other actions return false and keep their default handling.
   */
  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      ViewUtils.hideKeyboard(searchText);
      searchText.clearFocus();
      channelsRecycler.requestFocus();
      return true;
    }
    return false;
  }

  public final void trackSearchOnce() {
    if (!searchTracked) {
      AnalyticsEvent.UserSearchedForChannel.sendTo(Screen.TvGuideCalraLio);
      searchTracked = true;
    }
  }

  @Override
  public void showChannels(final List<ChannelMetadata> channels, boolean center) {
    // index is one-based so that its starting value 1 means not found; it is shifted to zero-based
    // below. Example: with center true and the current channel at position 4, index becomes 5 and
    // finalIndex 4. With center false or the id absent, the list scrolls to 0.
    int index = 1;
    if (center) {
      for (int i = 0; i < channels.size(); i++) {
        ChannelMetadata entry = channels.get(i);
        if (entry.getChannelId() == channelId) {
          index = i + 1;
          break;
        }
      }
    }

    int finalIndex = index - 1;
    setLoading(false);
    // Later calls refill the existing adapter and reset its selection; the first call creates the
    // adapter with the same channels and selection.
    if (this.channelAdapter != null) {
      channelAdapter.setChannels(channels);
      channelAdapter.setSelectedChannelId(channelId);
      channelsRecycler.scrollToPosition(finalIndex);
      this.channelAdapter.notifyDataSetChanged();
    } else {
      this.channelAdapter = new ChannelPickerAdapter(getContext(), channels);
      channelAdapter.setSelectedChannelId(channelId);
      channelsRecycler.setAdapter(this.channelAdapter);

      channelsRecycler.scrollToPosition(finalIndex);
    }
    // Set again on every call, in both branches.
    this.channelAdapter.setOnChannelClickListener(this::onChannelSelected);
  }

  /**
   * selectChannel notifies the parent and pops the back stack before channelId is updated here.
   */
  private void onChannelSelected(ChannelMetadata channel, int position) {
    selectChannel(channel);

    this.channelId = channel.getChannelId();
  }

  /**
   * Both casts require an EpgChannelFragment parent; the parent learns of the channel before the
   * picker is popped.
   */
  public final void selectChannel(ChannelMetadata channel) {
    ViewUtils.hideKeyboard(searchText);
    ((EpgChannelFragment) getParentFragment()).onChannelSelected(channel);
    ((EpgChannelFragment) getParentFragment()).popBackStack();
  }

  @Override
  public void onVisibleResumed() {
    Screen.TvGuideCalraLio.send();
  }

  @Override
  public void markStarted() {
    super.markStarted();
    // Initial channel load, which runs once the fragment is marked started.
    getPresenter().loadChannels();
  }

  @Override
  public void onPageShown() {
    String.format("[%s] refresh", getClass().getSimpleName());
    // Every page show reloads the full channel list; onChildReady takes the same path.
    getPresenter().loadChannels();
  }

  @Override
  public void onChildReady() {
    String.format("[%s] soft refresh", getClass().getSimpleName());
    onPageShown();
  }

  @Override
  public Class<ChannelListPresenter> getPresenterClass() {
    return ChannelListPresenter.class;
  }

  @Override
  public void showEmpty() {
    progressController.showErrorView();
  }

  @Override
  public void setLoading(boolean loading) {
    progressController.setLoading(loading);
  }

  /**
   * A retry from the error overlay requests the channel list again, which ends in showChannels or
   * showEmpty.
   */
  public class PickerCallback extends RefreshListener {
    @Override
    public void onRetry() {
      getPresenter().loadChannels();
    }
  }
}
