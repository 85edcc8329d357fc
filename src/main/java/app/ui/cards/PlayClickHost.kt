/*
 * Contract for views that accept a no-argument callback for play clicks.
 */
package app.ui.cards

interface PlayClickHost {
    fun setOnPlayClickListener(onClick: () -> Unit)
}
