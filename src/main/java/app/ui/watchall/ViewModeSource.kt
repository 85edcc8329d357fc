/*
 * Exposes the current layout mode as observable data plus a way to switch it; ViewModePreference
 * implements it.
 */
package app.ui.watchall

import androidx.lifecycle.LiveData

interface ViewModeSource {
  val viewMode: LiveData<LayoutMode>
  fun toggleViewMode()
}
