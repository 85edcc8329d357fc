package com.google.android.exoplayer2.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import g.g.a.b.j1.v;

/** A {@link FrameLayout} that resizes itself to match a specified aspect ratio. */
public final class AspectRatioFrameLayout extends FrameLayout {
  /** Listener for aspect ratio changes that occur as a result of {@link #onMeasure} being called. */
  public interface b {
    /** Called after layout. */
    void a(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);
  }

  /** The width to height ratio to match; values of zero or less leave the measured size as is. */
  public float h;
  /**
   * The resize mode: 0 fits inside the measured bounds, 1 keeps the width, 2 keeps the height,
   * 4 fills the measured bounds. Any other value keeps the measured size.
   */
  public int i;
  public b g_4;
  /** Posts aspect ratio updates to {@link #g_4}. */
  public final c f;

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    i = 0;

    if (attrs != null) {
      TypedArray array = context.getTheme().obtainStyledAttributes(attrs, v.a, 0, 0);
      try {
        i = array.getInt(v.b, 0);
      } finally {
        array.recycle();
      }
    }

    this.f = new c();
  }

  /** Returns the listener set on the given layout. */
  public static b a(AspectRatioFrameLayout layout) {
    return layout.g_4;
  }

  /**
   * Returns the currently set resize mode.
   *
   * @return The resize mode.
   */
  public int getResizeMode() {
    return i;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Test if we need to alter the measured bounds to fit the aspect ratio.
    if (h <= 0) {
      return;
    }

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    // Example: 1000x1000 measured gives a view ratio of 1.0. A target h of 1.778 then gives a
    // deformation of about +0.778, so the target is wider than the view.
    float viewAspectRatio = (float) width / height;
    float aspectDeformation = (h / viewAspectRatio) - 1;

    // Small deviations are tolerated without resizing.
    if (Math.abs(aspectDeformation) <= 0.01f) {
      f.a(h, viewAspectRatio, false);
      return;
    }

    // Mode values not listed here keep the measured width and height. The layout is still
    // re-measured exactly and reported as a mismatch.
    switch (i) {
      case 1:
        height = (int) (width / h);
        break;
      case 2:
        width = (int) (height * h);
        break;
      case 4:
        if (aspectDeformation > 0) {
          width = (int) (height * h);
        } else {
          height = (int) (width / h);
        }
        break;
      case 0:
        if (aspectDeformation > 0) {
          // In the example above, mode 0 shrinks the height to (int) (1000 / 1.778) = 562, so the
          // result fits inside the measured bounds.
          height = (int) (width / h);
        } else {
          width = (int) (height * h);
        }
        break;
    }

    // The listener is only posted here, so it runs after this measure pass and sees the target and
    // view ratios from before resizing.
    f.a(h, viewAspectRatio, true);
    // Measuring again with EXACTLY specs forces the children to lay out within the adjusted size.
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  /**
   * Set the aspect ratio that this {@link AspectRatioFrameLayout} should attempt to match.
   *
   * @param widthHeightRatio The width to height ratio.
   */
  public void setAspectRatio(float widthHeightRatio) {
    // Layout is requested only on a real change, so setting the same ratio again costs no extra
    // pass.
    if (this.h != widthHeightRatio) {
      this.h = widthHeightRatio;
      requestLayout();
    }
  }

  /**
   * Set the aspect ratio listener
   *
   * @param listener The Listener to be notified about aspect ratio changes.
   */
  public void setAspectRatioListener(b listener) {
    this.g_4 = listener;
  }

  /**
   * Set the resize mode.
   *
   * @param resizeMode The resize mode, see {@link #i}.
   */
  public void setResizeMode(int resizeMode) {
    if (this.i != resizeMode) {
      this.i = resizeMode;
      requestLayout();
    }
  }

  /** Holds the latest aspect ratio values and posts them to the listener once per pending update. */
  public final class c implements Runnable {

    public float f;
    public float g;
    public boolean h;
    public boolean i;

    public void a(float targetAspectRatio,
        float naturalAspectRatio, boolean aspectRatioMismatch) {
      this.f = targetAspectRatio;
      this.g = naturalAspectRatio;
      this.h = aspectRatioMismatch;
      // Several measure passes before the post runs share one callback, and only the latest values
      // are delivered.
      if (!i) {
        i = true;
        AspectRatioFrameLayout.this.post(this);
      }
    }

    @Override
    public void run() {
      // The flag is cleared before the listener check, so later updates can post again even while
      // no listener is set.
      i = false;
      if (g_4 == null) {
        return;
      }
      g_4.a(f,
          g, h);
    }
  }
}
