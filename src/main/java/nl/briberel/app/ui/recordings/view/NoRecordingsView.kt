/*
 * Empty-state layout that inflates a fixed layout into itself and exposes its graphic, title and
 * description views. Callers fill it through bindContent, which loads the graphic from a URL and
 * sets both texts.
 */
package nl.briberel.app.ui.recordings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ImageLoader
import com.telfort.mobile.android.R

class NoRecordingsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val graphicView: AppCompatImageView
    val titleView: TextView
    val descriptionView: TextView

    init {
        // Inflating with this view as root attaches the layout's children to this
        // ConstraintLayout, so the findViewById calls below find them.
        val view = View.inflate(getContext(), R.layout.no_recordings_view, this)
        graphicView = view.findViewById(R.id.empty_graphic)
        titleView = view.findViewById(R.id.titleTv)
        descriptionView = view.findViewById(R.id.description)
    }

    fun bindContent(graphicUrl: String, title: String, description: String) {
        ImageLoader.loadUrlImage(graphicView, graphicUrl, null)
        titleView.text = title
        descriptionView.text = description
    }
}
