package app.timer

/**
 * A global registry for keeping timers
 * */

object TimerRegistry {

    private class TimerEntry(var active: Boolean = false, var timer: PausableTimer? = null, var onTimeout: () -> Unit)

    //KeyName : TimerEntry
    private val entries = HashMap<String, TimerEntry>()

    class CountdownTimer(private val alarmKey: String, private val period: Long, delay: Long, startDelay: Long, tickPeriod: Long): PausableTimer(startDelay, tickPeriod) {

            /**
             * The entry is removed before its callback runs, so during it isActive returns false
             * and a start of the same key from inside the callback arms a new timer.
             */
            override fun onFinish() {

                //mark the timer as inactive
                entries[alarmKey]?.active = false

                val onTimeout = entries[alarmKey]?.onTimeout

                cancel(alarmKey)

                onTimeout?.invoke()

                val message = "Timer: $alarmKey Done!"
            }

            /**
             * active becomes true only on the first tick, so isActive is false between start and
             * that tick.
             */
            override fun onTick(millisUntilFinished: Long) {
                super.onTick(millisUntilFinished)
                // SHOULD WE?
                entries[alarmKey]?.active = true
                // With period 1000 and 4500 ms left this gives 4.
                val message = "Alarm: $alarmKey Ticked! ${millisUntilFinished/period} SO to finish"
            }
        }

    /**
     * Starts a timer with the given parameters
     **/
    @Synchronized
    fun start(alarmKey: String, startDelay: Long, period: Long = 1000, onTimeout: () -> Unit) {

        // The running timer keeps its original timing; startDelay and period of this call are
        // ignored.
        if (entries.containsKey(alarmKey)) {
            //In case a timer is started with an already registered key name
            // only the timeout callback of the running timer is replaced
           entries[alarmKey]?.onTimeout = onTimeout
        } else {
            // startDelay is passed both as delay and as startDelay, and period is passed as the
            // tick period.
            entries[alarmKey] = TimerEntry(false, CountdownTimer(alarmKey, period, startDelay, startDelay, period), onTimeout)
            entries[alarmKey]?.timer?.start()
        }
    }

    @Synchronized
    fun cancel(vararg alarmKeys: String) {
        // Unknown keys are skipped.
        alarmKeys.forEach {
            entries[it]?.timer?.stop()
            entries.remove(it)
        }
    }

    /**
     * @return if the timer with key is running
     * */
    @Synchronized
    fun isActive(key: String): Boolean {

        // Unknown or removed keys report false.
        return entries[key]?.active ?: false
    }

    @Synchronized
    fun pause(vararg alarmKeys: String) {

        alarmKeys.forEach {
            entries[it]?.timer?.pause()
        }
    }

    @Synchronized
    fun resume(vararg alarmKeys: String) {

        alarmKeys.forEach {
            entries[it]?.timer?.resume()
        }
    }



}
