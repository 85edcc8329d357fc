/*
 * Inflates the editorial row layout into this ConstraintLayout and exposes its background image
 * and its title and description text views as fields that callers fill directly.
 */
package nl.briberel.app.views.editorial

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ImageLoader
import com.telfort.mobile.android.R

class EditorialView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int =0) : ConstraintLayout(context, attrs, defStyleAttr){



    val background: AppCompatImageView
    val title: AppCompatTextView
    val description: AppCompatTextView



    init {
        val view = inflate(context, R.layout.vod_editorial_item_row, this)

        background = view.findViewById(R.id.background)
        title = view.findViewById(R.id.titleTv)
        description = view.findViewById(R.id.descriptionTv)
    }

    /**
     * Hands only the background image view to ImageLoader.clearImages; the title and description
     * text are left as they are.
     */
    fun refreshBackground() {
        ImageLoader.clearImages(background)
    }

}
