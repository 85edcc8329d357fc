/*
 * Click action that does nothing; Row's default until setOnClickListener replaces it.
 */
package nl.briberel.components.row

object RowNoOpClickAction : () -> Unit {
    override fun invoke() {}
}
