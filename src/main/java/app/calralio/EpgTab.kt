/*
 * Lists the EPG screen tabs, each with a fixed integer id.
 */
package app.calralio

enum class EpgTab(private val id: Int) {
    LIVE_TV(0),
    EPG(1),
    WATCH_ALL(2),
    MINI_EPG(3),
    LIVE_ROW(4)
}
