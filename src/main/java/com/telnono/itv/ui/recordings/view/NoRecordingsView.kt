/*
 * Placeholder view for the recordings screen. On construction it inflates its own layout into
 * itself and keeps references to a graphic, a title and a description. One display call then fills
 * all three.
 */
package com.telnono.itv.ui.recordings.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.b.a.c_2
import com.telnono.itv.utils.ImageLoader
import com.telfort.mobile.android.R

/**
 * Placeholder for Recordings Screen, when there are no recordings present.
 */
class NoRecordingsView : ConstraintLayout {

    private val graphicView: ImageView
    private val titleView: TextView
    private val descriptionView: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this view as root attaches the layout's children to this
        // ConstraintLayout, so the three lookups below search that inflated content.
        val parent = View.inflate(context, R.layout.no_recordings_view, this)
        graphicView = parent.findViewById(R.id.empty_graphic)
        titleView = parent.findViewById(R.id.titleTv)
        descriptionView = parent.findViewById(R.id.description)
    }

    fun display(graphicUrl: String, title: String, description: String) {
        // The URL, the ImageLoader config and graphicView are all handed to this call chain. The
        // two texts are set after the chain returns.
        c_2
                .b(context)
                .a(graphicUrl)
                .a(ImageLoader.config())
                .a(graphicView)

        titleView.text = title
        descriptionView.text = description
    }
}
