package app.state.toggle

import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object DefaultToggleStore: ToggleStore {
  /**
   * Conflated channels seeded with false: a new collector first gets the latest value, which is
   * false until a setter runs.
   */
  private val primaryState by lazy { ConflatedBroadcastChannel<Boolean>().apply { offer(false) } }
  private val secondaryState by lazy { ConflatedBroadcastChannel<Boolean>().apply { offer(false) } }

  override val primary: Flow<Boolean>
    get() = primaryState.asFlow()

  override fun setSecondary(value: Boolean) {
    secondaryState.offer(value)
  }

  override fun setPrimary(value: Boolean) {
    primaryState.offer(value)
  }

  override val secondary: Flow<Boolean>
    get() = secondaryState.asFlow()
}
