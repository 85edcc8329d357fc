/*
 * Shows a rating string inside an inflated layout and hides the widget when there is no meaningful
 * rating.
 */
package nl.briberel.app.views.rating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.telfort.mobile.android.R
import java.util.Locale

class IMDbRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var container: View
    private lateinit var ratingView: AppCompatTextView

    init {
        initView()
    }

    fun initView() {
        container = View.inflate(context, R.layout.imdb_rating_view, this)
        ratingView = container.findViewById(R.id.rating)
    }

    fun setRating(value: String) {
        // View.inflate with a parent returns that parent, so container is this view; blank input
        // or "0.0" hides it, while other text such as "7.5" shows it.
        container.isVisible = !(value.lowercase(Locale.getDefault()) == "0.0" || value.isBlank())
        ratingView.text = value
    }
}
