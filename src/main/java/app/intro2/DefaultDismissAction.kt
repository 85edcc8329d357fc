/*
 * A callback that does nothing, the default onShow in buildTarget.
 */
package app.intro2

object DefaultDismissAction : () -> Unit {
    override fun invoke() {
    }
}
