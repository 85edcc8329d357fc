/*
 * Contract for views that hand a Rect to a more-menu click callback.
 */
package app.ui.cards

import android.graphics.Rect

interface MoreMenuHost {
    fun setOnMoreMenuClickListener(moreMenu: (moreMenuRect: Rect) -> Unit)
}
