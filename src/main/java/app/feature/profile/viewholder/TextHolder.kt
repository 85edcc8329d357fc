/*
 * Shows a TextRow's text in the holder's single text view, replacing it on every bind so a
 * recycled holder shows the current item.
 */
package app.feature.profile.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.rows.model.TextRow
import com.telfort.mobile.android.R

class TextHolder(
    itemView: View,
    onViewClicked: (Int, Int) -> Unit,
    onViewChecked: (Int, Int, Boolean) -> Unit
) : ProfileViewHolder<TextRow>(itemView, onViewClicked, onViewChecked) {

    val text: AppCompatTextView = itemView.findViewById(R.id.text)

    override fun bind(item: TextRow) {
        text.text = item.text
    }
}
