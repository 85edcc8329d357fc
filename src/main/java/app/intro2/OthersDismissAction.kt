/*
 * A callback that does nothing, the default onDismiss for showIntro.
 */
package app.intro2

object OthersDismissAction : () -> Unit {
    override fun invoke() {
    }
}
