/*
 * Measures how long named flows take and reports each one as a timing hit through
 * AnalyticsManager. start records the clock, stop sends the elapsed milliseconds and resets, and
 * reset discards a run. A startTime of 0 means the timer is not running, and calling start again
 * restarts it.
 */
package app.analytics.events

enum class PerformanceTimer(private val category: String, private val named: String) {
    FirstTimeToWelcomeScreen("Performance", "WelcomeScreen"),
    SplashLoad("Performance", "SplashAuthFlow"),
    Homescreen("Performance", "Homescreen"),
    Epg("Performance", "Epg");

    private var startTime: Long = 0

    @Synchronized
    fun reset() {
        startTime = 0
    }

    @Synchronized
    fun start() {
        startTime = System.currentTimeMillis()
    }

    @Synchronized
    fun stop() {
        // A stop without a prior start is skipped, and resetting afterwards makes a second stop
        // send nothing. For example, start at 1000 ms and stop at 1450 ms sends 450.
        if (startTime > 0) {
            val timespent = System.currentTimeMillis() - startTime
            String.format("send timing %s - %s: %s", category, named, timespent)
            AnalyticsManager.instance.sendTiming(category, named, null, timespent)

            startTime = 0
        }

    }
}
