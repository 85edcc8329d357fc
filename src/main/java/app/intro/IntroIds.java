package app.intro;

import com.telfort.mobile.android.R;

/**
 * Boolean resources that switch the introduction overlays on.
 */
public final class IntroIds {
    public static final int customOverlay = R.bool.customOverlay;
}
