/*
 * Two Boolean flags, primary and secondary, each readable as a Flow and set through its own
 * setter.
 */
package app.state.toggle

import kotlinx.coroutines.flow.Flow

interface ToggleStore {
  val primary: Flow<Boolean>
  fun setSecondary(value: Boolean)
  fun setPrimary(value: Boolean)
  val secondary: Flow<Boolean>
}
