/*
 * Runs a click action at most once per interval for each string id, keeping each id's last run
 * time in a map shared by all calls on this instance.
 */
package app.util

class ClickThrottle {
    private val lastClickTimes: HashMap<String, Long> = HashMap()

    @JvmOverloads
    fun throttleClick(id: String, intervalMs: Long = 1500L, onClickAction: () -> Unit) {
        if (lastClickTimes.containsKey(id)) {
            // A click inside the interval is dropped without touching the stored time: with 1500
            // ms, clicks at 0, 1000 and 1600 run at 0 and 1600.
            if (DayLabelFormatter.getNowMillis() - (lastClickTimes[id] ?: 0L) < intervalMs) {
                return
            }
            onClickAction.invoke()
            lastClickTimes[id] = DayLabelFormatter.getNowMillis()
        } else {
            onClickAction.invoke()
            lastClickTimes[id] = DayLabelFormatter.getNowMillis()
        }
    }
}
