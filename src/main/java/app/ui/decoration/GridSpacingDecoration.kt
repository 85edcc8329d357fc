/*
 * Adds bottom space under the items in a RecyclerView grid's last row. The space is spacing plus
 * 64 dp when cast mini controls may cover the list, or spacing plus fallbackSpacing otherwise.
 * Every other item returns early and keeps the offsets it was passed.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceInfo
import app.parental.util.DensityUtils
import app.cast.CastController
import app.cast.data.CastManager

internal class GridSpacingDecoration(
    private val spacing: Int = DensityUtils.dpToPx(72),
    private val fallbackSpacing: Int = 0,
    private val manager: CastController = CastController,
    private val spanCount: Int = 1
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = state.getItemCount()

        val verticalSpacing = when {
            isLastInRow(position, itemCount) -> spacing
            else -> return
        }

        val castSession = CastManager.castSession
        val hasMiniControlsOpened = castSession?.let {
            it.isConnected() && it.remoteMediaClient.isPlaying()
        } == true

        // Leave room for the mini controller below the last row
        val miniControlsSpacing = when {
            // On phones, a connected cast counts as showing the controls even when nothing is
            // playing. Tablets need a session that is connected and playing.
            hasMiniControlsOpened || (DeviceInfo.isTablet().not() && manager.isCastConnected()) -> {
                DensityUtils.dpToPx(64)
            }
            else -> fallbackSpacing
        }


        outRect.bottom = verticalSpacing + miniControlsSpacing
    }

    /**
     * With 10 items and 3 spans, (10 - 1) / 3 = 3, so only position 9 falls in row 3 and gets the
     * offset.
     */
    private fun isLastInRow(position: Int, itemCount: Int): Boolean = (itemCount - 1) / spanCount == position / spanCount
}
