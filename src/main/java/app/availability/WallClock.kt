/*
 * Reads the current system time from the default Calendar instance.
 */
package app.availability

import java.util.Calendar

class WallClock : Clock {

    override fun currentTimeMillis(): Long {
        return Calendar.getInstance().timeInMillis
    }
}
