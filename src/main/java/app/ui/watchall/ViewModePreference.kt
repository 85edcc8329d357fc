/*
 * Keeps the chosen LayoutMode in SharedPreferences as a boolean and exposes it as LiveData,
 * starting in GRID when nothing has been saved. toggleViewMode flips between the two modes,
 * queuing the new value for storage before publishing it to observers.
 */
package app.ui.watchall

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ViewModePreference(private val preferences: SharedPreferences) : ViewModeSource {
  private val mutableViewMode = MutableLiveData<LayoutMode>(
      if (preferences.getBoolean(WATCH_ALL_LIVE_GRID_MODE, true)) LayoutMode.GRID else LayoutMode.LIST)

  override val viewMode: LiveData<LayoutMode> = mutableViewMode

  override fun toggleViewMode() {
    // The initializer always sets a value, so this block runs; setting value on MutableLiveData
    // must happen on the main thread, and apply() writes to disk asynchronously.
    viewMode.value?.let {
      val viewMode = when (it) {
        LayoutMode.GRID -> LayoutMode.LIST
        LayoutMode.LIST -> LayoutMode.GRID
      }
      preferences.edit().putBoolean(WATCH_ALL_LIVE_GRID_MODE, viewMode == LayoutMode.GRID).apply()

      mutableViewMode.value = viewMode
    }
  }

  companion object {
    /**
     * Preference key under which true means GRID and false means LIST.
     */
    const val WATCH_ALL_LIVE_GRID_MODE = "WATCH_ALL_LIVE_GRID_MODE"
  }
}
