/*
 * Binds an icon header row by loading the image at the row's URL into a single image view through
 * ImageLoader.
 */
package app.feature.profile.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.rows.model.IconHeaderRow
import app.util.ImageLoader
import com.telfort.mobile.android.R

class ProfileIconViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit): ProfileViewHolder<IconHeaderRow>(itemView, onViewClicked, onViewChecked) {

    var icon: AppCompatImageView = itemView.findViewById(R.id.icon)

    override fun bind(item: IconHeaderRow) {
        // The third argument is passed as null, and nothing else from the row is used.
        ImageLoader.loadUrlImage(icon, item.URL, null)
    }
}
