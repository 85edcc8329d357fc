/*
 * Single ToggleStore for the whole process that holds two Boolean flags. Each flag lives in a
 * conflated broadcast channel and is exposed as a Flow. The setters push new values and collectors
 * receive the latest one.
 */
package app.state.toggle

import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object DefaultToggleStore: ToggleStore {
  /**
   * Created lazily and seeded with false, so a collector that starts before any setPrimary call
   * still receives an initial false.
   */
  private val primaryState by lazy { ConflatedBroadcastChannel<Boolean>().apply { trySend(false) } }
  private val secondaryState by lazy { ConflatedBroadcastChannel<Boolean>().apply { trySend(false) } }

  override val primary: Flow<Boolean>
    get() = primaryState.asFlow()

  override fun setSecondary(value: Boolean) {
    // A conflated channel keeps only the newest value, so after rapid calls collectors see the
    // last one.
    secondaryState.trySend(value).isSuccess
  }

  override fun setPrimary(value: Boolean) {
    primaryState.trySend(value).isSuccess
  }

  override val secondary: Flow<Boolean>
    get() = secondaryState.asFlow()
}
