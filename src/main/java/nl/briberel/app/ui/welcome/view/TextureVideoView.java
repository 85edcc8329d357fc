/*
 * TextureView that scales video to cover the whole view, cropping whatever overflows, and can hand
 * out the current frame as a bitmap through an RxJava Observable. setVideoSize reads the view's
 * current size, so it only works after layout.
 */
package nl.briberel.app.ui.welcome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TextureVideoView extends TextureView {

    public float videoHeight, videoWidth;
    public Matrix transformMatrix;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void writeFrameTo(ObservableEmitter<Bitmap> emitter) throws Exception {

        // getBitmap returns the untransformed texture, so the view's matrix is applied to match
        // what is shown on screen; this runs on each subscription, not when the Observable is
        // built.
        Bitmap bitmap = this.getBitmap();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.getTransform(null), true);
        emitter.onNext(bitmap);
        emitter.onComplete();
    }

    public void setVideoSize(float width, float height) {
        this.videoWidth = width;
        this.videoHeight = height;

        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();

        // The texture is already stretched to the view, so each axis is divided by its own ratio
        // after taking the larger one. Example: a 1000x500 view with 500x500 video gives scaleX 2,
        // scaleY 1 and scale 2, so x stays at 1 and y doubles around the centre.
        float scaleX = viewWidth / this.videoWidth;
        float scaleY = viewHeight / this.videoHeight;
        float scale = Math.max(scaleX, scaleY);


        transformMatrix = new Matrix();
        transformMatrix.setScale(scale / scaleX, scale / scaleY, viewWidth / 2, viewHeight / 2);

        this.setTransform(transformMatrix);
    }

    public Observable<Bitmap> getCurrentFrameBitmap() {
        return Observable.create((ObservableOnSubscribe<Bitmap>) e -> writeFrameTo(e));
    }
}
