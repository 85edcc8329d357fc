/*
 * Builds day-filtered copies of EPG channel rows. Each result row keeps the source rowIndex but
 * holds only the containers that fall in a time window, and the input rows are not changed.
 */
package app.epg.filter

import app.catalog.tile.row.ContainerRow
import app.util.CalendarUtils
import app.util.DayBounds
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import java.util.Calendar

class EpgDayFilter(val epg: List<ContainerRow>) {

    fun filterByDay(day: Int): List<ContainerRow> {
        val beginDate = Calendar.getInstance()
        DayBounds.toStartOfDay(beginDate)
        beginDate.add(Calendar.DATE, day)
        val beginTime = beginDate.timeInMillis
        val endDate = Calendar.getInstance()
        DayBounds.toEndOfDay(endDate)
        endDate.add(Calendar.DATE, day)
        val endTime = endDate.timeInMillis

        return epg.map {
            val row = ContainerRow()
            row.rowIndex = it.rowIndex
            row.containers = it.containers!!.filter {
                val airingTime = it.airingStartTime
                // Keeps a program only when its start lies in [beginTime, endTime], with both ends
                // included; a program that began the day before and runs into this day is dropped.
                !(beginTime > airingTime || endTime < airingTime)
            }.toList()

            row
        }.toList()
    }

    fun filterPrimeTime(day: Int): List<ContainerRow> {
        val primeBegin = CalendarUtils.timeOfDay(
            day,
            HaloEpgScreenModule.get().primetimeStartHour,
            HaloEpgScreenModule.get().primetimeStartMinute
        )

        val primeEnd = CalendarUtils.timeOfDay(
            day,
            HaloEpgScreenModule.get().primetimeEndHour,
            HaloEpgScreenModule.get().primetimeEndMinute
        )

        // With primetime at 20:00–23:00, a 19:30–20:30 show passes the end test, 22:30–23:30
        // passes the start test and 19:00–23:30 passes the span test, while a show ending exactly
        // at 20:00 or starting exactly at 23:00 is dropped.
        return epg.map {
            val row = ContainerRow()
            row.rowIndex = it.rowIndex
            // Keep programs that start or end inside primetime, or span all of it
            row.containers = it.containers.filter {
                (primeBegin <= it.airingStartTime && primeEnd > it.airingStartTime)
                        || (primeBegin + 1 <= it.airingEndTime && primeEnd >= it.airingEndTime)
                        || (it.airingStartTime < primeBegin && it.airingEndTime > primeEnd)
            }.toList()

            row
        }.toList()
    }
}
