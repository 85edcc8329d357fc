/*
 * Keeps one process-wide, insertion-ordered list of position and percentage pairs; getEntries
 * hands back that same list.
 */
package app.progress

object ProgressHistory {

    private val entries: MutableList<Pair<Long, Int>> = mutableListOf()

    fun addEntry(position: Long, percentage: Int) {
        entries.add(Pair(position, percentage))
    }

    fun getEntries(): List<Pair<Long, Int>> {
        return entries
    }

}
