package app.ui.base

import androidx.lifecycle.LiveData

interface ScreenView {
	/**
	 * Exposed as LiveData so observers receive each new count.
	 */
	val badgeCount: LiveData<Int>
	val isSelectionMode: Boolean
	fun clearSelection()
	fun setSelectedIndex(has: Int)
	fun isLoaded(): Boolean
}
