/*
 * Sizes a SurfaceView to the video's aspect ratio, centred inside a FrameLayout parent. A player
 * listener stores each reported video size and asks for a new layout. onMeasure then reads the
 * stored size and shrinks one side of the offered space so the surface matches the video's shape.
 * Until both dimensions are non-zero, the first branch of onMeasure is taken instead.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

class AspectRatioSurfaceView extends SurfaceView {
    private final SimpleExoPlayer player;
    private int videoWidth;
    private int videoHeight;

    AspectRatioSurfaceView(Context context, SimpleExoPlayer player) {
        super(context);

        // WRAP_CONTENT plus CENTER gravity lets the measured size decide the box, and any space
        // left over is split evenly on both sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        this.player = player;
        // The stored width and height are only read by onMeasure. requestLayout makes that
        // measurement run again with the new values.
        this.player.addVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
                invalidate();
            }

            @Override
            public void onRenderedFirstFrame() {}
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This check also keeps the ratio arithmetic below from dividing by zero before the first
        // size report.
        if (videoHeight == 0 || videoWidth == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
        } else {
            // Only the sizes of the specs are used here; their modes are ignored and the result is
            // always forced EXACTLY.
            int resultWidth = MeasureSpec.getSize(widthMeasureSpec);
            int resultHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Fit the video's aspect ratio inside the available space.
            int ratioHeight = videoHeight * resultWidth / videoWidth;

            // For a 1920x1080 video in 1000x1000 of space, ratioHeight is 1080*1000/1920 = 562
            // (integer division), which fits, so the result is 1000x562. In 1000x400 of space, 562
            // exceeds 400, so the width becomes 400*1920/1080 = 711 and the result is 711x400.
            if (ratioHeight > resultHeight) {
                resultWidth = resultHeight * videoWidth / videoHeight;
            } else {
                resultHeight = ratioHeight;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.EXACTLY));
        }
    }
}
