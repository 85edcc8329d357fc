package app.util

/**
 * Whether the player's mini guide was opened one entry earlier than the current one.
 */
object EpgOffsetState {
    @Volatile
    var offsetApplied: Boolean = false

    fun setApplied(applied: Boolean) {
        offsetApplied = applied
    }
}
