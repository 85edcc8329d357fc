/*
 * Turns a RecyclerView scroll-state constant into a short readable word such as "idle", and
 * returns "other" for any value it does not know.
 */
package app.agama

import androidx.recyclerview.widget.RecyclerView

object ScrollStateLabel {
    fun describe(scrollState: Int): String {
        return when (scrollState) {
            RecyclerView.SCROLL_STATE_IDLE -> "idle"
            RecyclerView.SCROLL_STATE_DRAGGING -> "dragging"
            RecyclerView.SCROLL_STATE_SETTLING -> "settling"
            else -> "other"
        }
    }
}
