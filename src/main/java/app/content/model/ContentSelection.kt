/*
 * Adds a mutable list of integers to a default-constructed ContentViewModel.
 */
package app.content.model

class ContentSelection : ContentViewModel() {

    val items: MutableList<Int> = mutableListOf()

    fun setIndex(index: Int) {

    }

    fun setTimestamp(timestamp: Long) {

    }
}
