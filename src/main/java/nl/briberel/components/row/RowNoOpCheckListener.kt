/*
 * Check listener that ignores the value; Row's default until one is set.
 */
package nl.briberel.components.row

object RowNoOpCheckListener : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
