/*
 * Copies nine color resource ids from the app's R class into public constants of this package.
 */
package sdk.web.core;

import com.telfort.mobile.android.R;

/**
 * Colors of the feedback web screen.
 */
public final class Colors {
    /**
     * Each value is an R.color id, so it has to be resolved through the resources before it can be
     * used as a color.
     */
    public static final int colorDark = R.color.colorDark;
    public static final int colorLight = R.color.colorLight;
    public static final int indigoDream = R.color.indigoDream;
    public static final int leafyGreen = R.color.leafyGreen;
    public static final int loading = R.color.loading;
    public static final int materialBlue = R.color.materialBlue;
    public static final int pinkPanther = R.color.pinkPanther;
    public static final int purpleRain = R.color.purpleRain;
    public static final int redtastic = R.color.redtastic;
}
