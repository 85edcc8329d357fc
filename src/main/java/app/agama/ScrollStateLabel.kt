package app.agama

object ScrollStateLabel {
    /**
     * Maps 0, 1 and 2 to names; any other value gives "other".
     */
    fun describe(scrollState: Int): String {
        return when (scrollState) {
            0 -> "idle"
            1 -> "dragging"
            2 -> "settling"
            else -> "other"
        }
    }
}
