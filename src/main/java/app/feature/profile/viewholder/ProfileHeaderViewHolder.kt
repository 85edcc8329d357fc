/*
 * Fills a profile header with a title, the row's number as the description, and an icon chosen by
 * item.isTAN.
 */
package app.feature.profile.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.rows.model.HeaderRow
import app.ui.animation.drawable as setDrawable
import com.telfort.mobile.android.R

class ProfileHeaderViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit) : ProfileViewHolder<HeaderRow>(itemView, onViewClicked, onViewChecked) {

    var title: AppCompatTextView = itemView.findViewById(R.id.title)
    var description:AppCompatTextView = itemView.findViewById(R.id.profile_description)
    var icon: AppCompatImageView = itemView.findViewById(R.id.profile_icon)

    override fun bind(item: HeaderRow) {
        title.setText(item.title)
        description.setText(item.number)
        // setDrawable is the imported drawable extension under an alias; isTAN picks the hashtag
        // icon, and any other row gets the person icon.
        icon.setDrawable(if (item.isTAN) R.drawable.icon_hashtag else R.drawable.icon_person)
    }
}
