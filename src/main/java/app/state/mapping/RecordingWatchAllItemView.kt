/*
 * A watch-all row that binds a RecordingItem.WatchAllItem by writing its title and subtitle into
 * two text views. init finds both views once in the inflated recording_item_watchall layout, and
 * the row has no images, buttons or listeners.
 */
package app.state.mapping

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.cards.ItemBinder
import app.ui.recordings.detail.RecordingItem
import com.telfort.mobile.android.R

class RecordingWatchAllItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), ItemBinder<RecordingItem.WatchAllItem> {

    val titleView: AppCompatTextView
    val descriptionView: AppCompatTextView

    init {
        // inflate with this as root adds the layout to this view, so both lookups search its own
        // children.
        val rootView = inflate(context, R.layout.recording_item_watchall, this)
        titleView = rootView.findViewById(R.id.title)
        descriptionView = rootView.findViewById(R.id.description)
    }

    override fun bind(item: RecordingItem.WatchAllItem) {
        setTitle(item.title)
        setDescription(item.subtitle)
    }

    fun setDescription(description: String) {
        descriptionView.text = description
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
