/*
 * Base for presenters that fetch a list in fixed-size pages and publish the growing list through
 * the items LiveData. Subclasses implement load(start, end) and hand each fetched page to
 * appendItems, which updates the counters and merges the page into the list. loadNextPageIfNeeded
 * asks for the next range only once a total is known and fewer items than that total are loaded.
 * reset clears everything for a fresh start.
 */
package app.paging.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.presentation.base.ViewModelMarker
import nl.briberel.app.base.presenters.BasePresenter

abstract class PagedListPresenter<T : Any, P : ViewModelMarker> : BasePresenter<P>() {

    private var loading = false
    var pageCount = 0
        private set
    private var loadedCount = 0
    /**
     * A value of -1 means no total is known yet, and loadNextPageIfNeeded does nothing until a
     * page reports one.
     */
    private var totalCount = -1

    private val mutableItems = MutableLiveData<List<T>>()
    val items: LiveData<List<T>> = mutableItems

    val mutableLoading = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = mutableLoading

    init {
        // onInit and the first load run inside the base constructor, before the subclass's own
        // property initializers, so overrides must not depend on subclass fields. This first load
        // does not set the loading flag.
        onInit()
        load()
    }

    protected open fun getPageSize(): Int = 100

    protected open fun getColumnCount(): Int = 1

    protected open fun onInit() = Unit

    // Loads the items in the inclusive range start..end; defaults to the first page
    abstract fun load(start: Int = 0, end: Int = getPageSize() - 1)

    protected fun onDoneLoading(pageSize: Int, itemCount: Int = totalCount) {
        loading = false
        pageCount++
        loadedCount += pageSize
        totalCount = itemCount
    }

    fun loadNextPageIfNeeded() {
        if (!loading && totalCount != -1 && loadedCount < totalCount) {
            loading = true
            val (start, end) = getPageRange()
            load(start, end)
        }
    }

    protected fun appendItems(items: List<T>, itemCount: Int) {
        onDoneLoading(items.size, itemCount)

        var currentItems = ArrayList(this.items.value.orEmpty())
        val tempList = ArrayList(items)
        // Counts the new items needed to complete the current last row, capped at the page size.
        // Example: with 3 columns, 7 current items and 5 new ones, (3 - 1) % 3 = 2, so two items
        // move over and the list holds 9.
        var itemsToAdd = ((getColumnCount() - currentItems.size % getColumnCount()) % getColumnCount())
            .coerceAtMost(tempList.size)
        val fillRow = currentItems.size % getColumnCount() != 0

        while (itemsToAdd > 0) {
            currentItems.add(tempList.removeAt(0))
            itemsToAdd--
        }

        // The completed last row (items 7 to 9 in the example) is then moved in front of the new
        // items, so toItemList receives it with them. The list ends at 6 + 6 = 12.
        if (fillRow) {
            tempList.addAll(0, currentItems.subList(currentItems.size - getColumnCount(), currentItems.size))
            currentItems = ArrayList(currentItems.subList(0, currentItems.size - getColumnCount()))
        }

        currentItems.addAll(toItemList(tempList))
        mutableItems.value = currentItems
    }

    internal fun onPageChanged(pagePosition: Int) {

    }

    fun reset() {
        mutableItems.value = emptyList()
        loading = false
        pageCount = 0
        totalCount = -1
        loadedCount = 0
    }

    /**
     * With page size 100 and pageCount 2, this is 200..299. With totalCount 250 the end becomes
     * 249.
     */
    protected fun getPageRange(): Pair<Int, Int> =
        (pageCount * getPageSize()).let { start ->
            val end = when (totalCount) {
                -1 -> start + getPageSize() - 1
                else -> (start + getPageSize() - 1).coerceAtMost(totalCount - 1)
            }

            start to end
        }

    /**
     * With page size 100, a total of 100 or more, or no total yet, returns true; a total of 99
     * returns false.
     */
    protected fun isComplete(): Boolean = totalCount == -1 || totalCount > getPageSize() - 1

    fun isNearEnd(pagePosition: Int) =
        pagePosition >= ((items.value?.let { it.size / 8 } ?: (pagePosition / 2)) - 2)

    protected open fun toItemList(items: List<T>): List<T> = items
}
