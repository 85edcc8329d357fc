/*
 * Contract for views that fill themselves from one item of type T.
 */
package app.ui.cards

interface ItemBinder<T> {
    fun bind(item: T)
}
