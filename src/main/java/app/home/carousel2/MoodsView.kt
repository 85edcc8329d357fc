/*
 * Shows a moods section. showMoods binds the header with the model's label and a watch-all action
 * that reports the model's allUri and label. It then hands a copy of the items and the click
 * callback to the RecyclerView's MoodCardAdapter.
 */
package app.home.carousel2

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.content.model.CarouselHeader
import app.intro.view.CarouselSectionView
import nl.briberel.core.model.home.MoodsModel

class MoodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : CarouselSectionView(context, attrs, defStyle) {

    override fun createAdapter(): RecyclerView.Adapter<*> = MoodCardAdapter()

    fun showMoods(
        items: MoodsModel,
        watchAllText: String,
        watchAllResId: Int,
        watchAllClick: (uri: String, title: String) -> Unit,
        itemClick: (item: CarouselHeader) -> Unit
    ) {
        // The wrapper holds the model passed to this call, so the watch-all action reports this
        // model's allUri and label.
        bind(items.label, watchAllText, watchAllResId, MoodsWatchAllClick(watchAllClick, items))
        (recyclerView.adapter as MoodCardAdapter?)?.setItems(items.items.toList(), itemClick)
    }

    private class MoodsWatchAllClick(private val watchAllClick: (uri: String, title: String) -> Unit, private val items: MoodsModel) : Function0<Unit> {
        override fun invoke() {
            watchAllClick.invoke(items.allUri, items.label)
        }
    }
}
