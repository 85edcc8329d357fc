/*
 * Returns sizes as [width, height] float arrays from a column count, a base value and an aspect
 * ratio. computeCardSize is the screen-aware path: it reads the device state and screen width,
 * divides the free width by a scale factor, and takes the height from the default aspect pair.
 */
package app.util

import android.content.Context
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils

object LayoutSizes {

	fun multiplySize(ranges: Int, value: Float, ratio: Float): FloatArray {
		val width = ranges * value
		val height = ratio * width
		return floatArrayOf(width, height)
	}

	/**
	 * The height is recomputed from the same width, so the result matches multiplySize; for
	 * example, ranges 2, value 100 and ratio 1.5 give [200, 300].
	 */
	fun computeItemSize(ranges: Int, value: Float, ratio: Float): FloatArray =
		multiplySize(ranges, value, ratio)
			.let { sizes ->
				sizes[0].run { floatArrayOf(this, this * ratio) }
			}

	/**
	 * Two items plus one gap fill the total width; for example, ranges 2, value 100 and gap 20
	 * give width 90.
	 */
	fun computeItemSizeWithGap(ranges: Int, value: Float, ratio: Float, gap: Float): FloatArray =
		multiplySize(ranges, value, ratio)
			.let { sizes ->
				(sizes[0] / 2 - gap / 2).run { floatArrayOf(this, this * ratio) }
			}

	/**
	 * For example, width 1080, spacing 20, gap 10 and ranges 3 give (1080 - 40 - 20) / 3 = 340
	 * wide and 510 high.
	 */
	fun computeItemWidth(
		screenWidth: Int,
		additionalSpacing: Int,
		gap: Int,
		ranges: Int
	) = (screenWidth
		.minus(additionalSpacing * 2)
		.minus(gap.toFloat() * (ranges - 1)) / ranges)
		.let { width -> floatArrayOf(width, width.times(3f / 2)) }

	// Card width from the screen width minus margins and gaps; the height keeps the default aspect ratio.
	fun computeCardSize(context: Context, ranges: Int): FloatArray {
		// The isTablet result feeds the isTV parameter, so tablets take the first size and scale
		// branches.
		val defaultSize = getDefaultSize(ranges, DeviceInfo.isTablet())

		val scaleFactor = getScaleFactor(ranges, DeviceInfo.isTablet(), DeviceInfo.isLandscape())

		val margin = 16

		// Free width is the screen width minus two margins and (scaleFactor - 1) margin gaps; if
		// dpToPx(16) is 48, screen 1080 and factor 1.25 give 777.6 wide.
		return ((DeviceUtils.getScreenWidth(context) ?: 0)
			.minus(DensityUtils.dpToPx(margin) * 2)
			.minus((scaleFactor - 1) * DensityUtils.dpToPx(margin))
			.div(scaleFactor))
			.let { width ->
				floatArrayOf(width, defaultSize[1] * width / defaultSize[0])
			}
	}

	fun getDefaultSize(ranges: Int, isTV: Boolean): FloatArray = when {
		isTV -> floatArrayOf(4f, 2.6f)
		ranges > 1 -> floatArrayOf(5f, 3f)
		else -> floatArrayOf(2f, 1f)
	}

	fun getScaleFactor(ranges: Int, isTV: Boolean, isLandscape: Boolean): Float =
		when {
			isTV -> if (isLandscape) 3.25f else 2.25f
			ranges > 1 -> 1.25f
			else -> 1f
		}
}
