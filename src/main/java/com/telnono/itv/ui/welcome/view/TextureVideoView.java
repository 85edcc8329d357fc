/*
 * TextureView that crops video to fill its bounds. setVideoSize builds a centered scale matrix
 * from the current view size. getCurrentFrameBitmap copies the shown frame with that same
 * transform applied.
 */
package com.telnono.itv.ui.welcome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import c.a.c_2;
import c.a.e_2;

public class TextureVideoView extends TextureView {

    private float videoWidth, videoHeight;
    private Matrix transformMatrix;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scales the video to fill the view while keeping its aspect ratio, centered
    public void setVideoSize(float videoWidth, float videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // The scale depends on the view's size at call time, so call this after the view has been
        // laid out.
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        // Example: a 1080x1920 view and a 1920x1080 video give ratioWidth 0.5625 and ratioHeight
        // 1.778, so ratioMax is 1.778. X is then scaled by 3.16 and y by 1, so the video overflows
        // the width and the sides are cropped around the center.
        final float ratioWidth = viewWidth / videoWidth;
        final float ratioHeight = viewHeight / videoHeight;
        final float ratioMax = Math.max(ratioWidth, ratioHeight);

        transformMatrix = new Matrix();

        transformMatrix.setScale(ratioMax / ratioWidth, ratioMax / ratioHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(transformMatrix);
    }


    public c_2<Bitmap> getCurrentFrameBitmap() {
        return c_2.a((e_2<Bitmap>) emitter -> {
            Bitmap overlay = getBitmap();

            // The view transform is reapplied while copying, so the bitmap is scaled the way
            // setVideoSize scaled the view; filter=true smooths the resampling.
            Bitmap bmp = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), getTransform(null), true);
            emitter.a(bmp);
            emitter.o_();
        });
    }
}
