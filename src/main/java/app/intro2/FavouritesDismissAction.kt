/*
 * A callback that does nothing, the default onDismiss for showIntroWithOverlay.
 */
package app.intro2

object FavouritesDismissAction : () -> Unit {
    override fun invoke() {
    }
}
