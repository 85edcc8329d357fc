/*
 * Supplies the current time in epoch milliseconds to time-dependent code.
 */
package app.availability

interface Clock {
    fun currentTimeMillis(): Long
}
