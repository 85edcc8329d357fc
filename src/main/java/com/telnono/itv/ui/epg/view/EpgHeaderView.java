/*
 * Compound header bar: inflates the header layout into this LinearLayout and caches its child
 * views, including the back, cast, chevron, title, toggle, close and favorite controls. Screens
 * show these views and attach listeners to them through the getters. The title text is kept in a
 * field so that refreshTitle can apply it again. Restoring instance state ends with refreshTitle,
 * which also makes the title view visible again.
 */
package com.telnono.itv.ui.epg.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telfort.mobile.android.R;

/**
 * Header view for the application
 */
public class EpgHeaderView extends LinearLayout{

	/**
	 * View.inflate with this as the root attaches the layout to this view and returns the root, so
	 * rootView is this header itself and every lookup searches the inflated children.
	 */
	private View rootView;

	private ImageView backButton;
	private ImageView chevronIcon;
	private TextView titleView;
	private MediaRouteButton castButton;

	private ImageView toggleButton;

	private ImageView closeButton;
	private ImageView favoriteButton;

	/**
	 * Main interface for the clicks
	 */
	public interface HeaderClickListener {
	}

	private HeaderClickListener headerClickListener;

	/**
	 * Holds the last value given to setTitle and is null until setTitle is first called;
	 * refreshTitle reads it.
	 */
	String title;

	public EpgHeaderView(Context context) {
		super(context);
		initView(null);
	}



	public EpgHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	public EpgHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(attrs);
	}

	/**
	 * The casts assume each id in epg_header_view has the matching widget type; a mismatch throws
	 * ClassCastException while the view is being constructed.
	 */
	private void initView(AttributeSet attrs){
		rootView = inflate(getContext(), R.layout.epg_header_view, this);

		backButton = (ImageView) rootView.findViewById(R.id.back_button);
		castButton = (MediaRouteButton) rootView.findViewById(R.id.cast_button);
		chevronIcon = (ImageView) rootView.findViewById(R.id.icon_chevron_down);
		titleView = (TextView) rootView.findViewById(R.id.header_title);

		toggleButton = (ImageView) rootView.findViewById(R.id.toggle_button);

		closeButton = (ImageView) rootView.findViewById(R.id.close_button);

		favoriteButton = (ImageView) rootView.findViewById(R.id.favorite_button);
	}

	/**
	 * The title view is made visible on every call, even when the title is null or empty.
	 */
	public void setTitle(final String title){
		this.title = title;

		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText(title);
	}

	public ImageView getChevronIcon(){
		return chevronIcon;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * If setTitle was never called, this sets null text and still shows the title view.
	 */
	public void refreshTitle(){
		this.setTitle(this.title);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return b.a_2.a(this, super.onSaveInstanceState());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The superclass restores its state first, then the stored title is written back into
		// titleView.
		super.onRestoreInstanceState(b.a_2.b(this, state));
		refreshTitle();
	}

	/**
	 * Set the header click listener on the view
	 */
	public void setHeaderClickListener(HeaderClickListener headerClickListener){
		this.headerClickListener = headerClickListener;
	}

	/**
	 * Hide the back button
	 */
	public void hideBackButton(){
		// GONE frees the back button's space, and the side-margin padding keeps the title off the
		// edge. Top, right and bottom padding become 0, and no method here shows the back button
		// again.
		backButton.setVisibility(GONE);

		int padding = (int)this.titleView.getContext().getResources().getDimension(R.dimen.default_side_margin);
		titleView.setPadding(padding, 0,0,0);
	}

	public ImageView getBackButton(){
		return backButton;
	}

	public MediaRouteButton getCastButton(){
		return this.castButton;
	}

	public ImageView getToogleButton(){
		return this.toggleButton;
	}

	public ImageView getCloseButton(){
		return closeButton;
	}

	public ImageView getFavoriteButton(){
		return favoriteButton;
	}
}
