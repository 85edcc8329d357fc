/*
 * Converts between "#rrggbb" strings and RGB channel arrays; float channels are truncated, not
 * rounded.
 */
package app.util

object ColorUtils {
	fun rgbToHex(rgb: Array<Float>): String = String.format("#%02x%02x%02x", rgb[0].toInt(), rgb[1].toInt(), rgb[2].toInt())

	fun hexToRgb(hex: String): Array<Int> = arrayOf(
		hex.substring(1, 3).toInt(16),
		hex.substring(3, 5).toInt(16),
		hex.substring(5, 7).toInt(16)
	)
}
