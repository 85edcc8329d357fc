/*
 * Static int arrays grouped under one holder class that cannot be subclassed. The first twelve
 * arrays hold literal int values. The last eight point at arrays from the app's R.styleable, so
 * those values come from resource generation rather than from this class.
 */
package app.ui.res;

import com.telfort.mobile.android.R;

public final class ThemeAttrIds {
	public static final int[] attrGroupOne = {
					2130969537,
					2130969583};
	public static final int[] attrGroupTwo = {
					2130968906,
					2130968907};
	public static final int[] attrGroupThree = {2130968639};
	/**
	 * This holds the same single value as attrGroupThree, but the two fields are separate array
	 * objects.
	 */
	public static final int[] attrGroupFour = {2130968639};
	public static final int[] attrGroupFive = {
					2130969052,
					2130969543};
	public static final int[] attrGroupSix = {
					2130969011,
					2130969441,
					2130969443};
	public static final int[] attrGroupSeven = {2130969635};
	public static final int[] attrGroupEight = {
					2130968884,
					2130968974,
					2130969010,
					2130969013,
					2130969363,
					2130969461,
					2130969477};
	/**
	 * This value also appears in attrGroupFive and attrGroupEleven.
	 */
	public static final int[] attrGroupNine = {2130969543};
	/**
	 * It holds 31 ascending values with a step of one, from 2130969285 through 2130969315.
	 */
	public static final int[] attrGroupTen = {
					2130969285,
					2130969286,
					2130969287,
					2130969288,
					2130969289,
					2130969290,
					2130969291,
					2130969292,
					2130969293,
					2130969294,
					2130969295,
					2130969296,
					2130969297,
					2130969298,
					2130969299,
					2130969300,
					2130969301,
					2130969302,
					2130969303,
					2130969304,
					2130969305,
					2130969306,
					2130969307,
					2130969308,
					2130969309,
					2130969310,
					2130969311,
					2130969312,
					2130969313,
					2130969314,
					2130969315};
	public static final int[] attrGroupEleven = {
					2130969037,
					2130969543};
	public static final int[] attrGroupTwelve = {2130969593};
	/**
	 * Assigning an array copies only the reference, so this field and R.styleable.bottomBarItem
	 * are the same array object, as are the seven fields after it with their R.styleable
	 * counterparts.
	 */
	public static final int[] bottomBarItem = R.styleable.bottomBarItem;
	public static final int[] buttonBarView = R.styleable.buttonBarView;
	public static final int[] buttonCancelView = R.styleable.buttonCancelView;
	public static final int[] buttonWatchView = R.styleable.buttonWatchView;
	public static final int[] menuButtonView = R.styleable.menuButtonView;
	public static final int[] roundedPlayerButtonView = R.styleable.roundedPlayerButtonView;
	public static final int[] mediaFilterBar = R.styleable.mediaFilterBar;
	public static final int[] kidsToolbarAttrs = R.styleable.kidsToolbarAttrs;
}
