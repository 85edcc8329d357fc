/*
 * Sorts search results by their number in ascending order and returns them as a new list of
 * ContentViewModel.
 */
package app.util

import app.content.model.ContentViewModel
import app.search.item.SearchResultItem

fun sortByNumber(items: List<SearchResultItem>): List<ContentViewModel> {
    // sortedBy is stable, so items with equal numbers keep their input order.
    return items.sortedBy { it.number }.toList()
}
