/*
 * Converts between seconds and milliseconds; division truncates, so 1999 ms gives 1.
 */
package app.util

object TimeUnits {
	fun millisToSeconds(milliseconds: Long): Long = milliseconds / 1000
	/**
	 * The Long factor keeps the product from overflowing Int.
	 */
	fun intSecondsToMillis(seconds: Int): Long = seconds * 1000L
	fun secondsToMillis(seconds: Long): Long = seconds * 1000
}
