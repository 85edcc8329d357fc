/*
 * A circular profile avatar made of stacked image views: a circle-cropped border layer, a tinted
 * avatar drawable and a middle view. It is shown either as a coloured circle with an icon or as a
 * picture loaded from a URL.
 */
package nl.briberel.app.views.circleimage

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ImageLoader
import com.telfort.mobile.android.R
import com.bumptech.glide.request.RequestOptions

class ProfileCircularImage @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr) {
    private var border: AppCompatImageView
    private var avatar: AppCompatImageView
    private var center: AppCompatImageView

    init {
        // Inflating with attach set to true adds the layout as children of this view, so the
        // findViewById calls below search it directly.
        LayoutInflater.from(context)?.inflate(R.layout.profile_account_avatar, this, true)
        border = findViewById(R.id.border)
        avatar = findViewById(R.id.avatar)
        center = findViewById(R.id.middle)
    }

    /**
     * The border becomes a circle-cropped solid fill in the given colour. The avatar drawable is
     * tinted with that same colour.
     */
    fun setAvatar(color: Int, drawable: Drawable?) {
        ImageLoader.loadDrawableImage(
            border,
            ColorDrawable(color), RequestOptions.circleCropTransform()
        )
        avatar.setImageDrawable(drawable)
        avatar.setColorFilter(color)
    }

    /**
     * Hides the avatar and middle views and loads the URL picture into the border view, cropped to
     * a circle without a transition animation.
     */
    fun loadAvatar(url: String) {
        center.visibility = GONE
        avatar.visibility = GONE
        ImageLoader.loadUrlImage(border, url, RequestOptions.circleCropTransform().circleCrop().dontAnimate())
    }
}
