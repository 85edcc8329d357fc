/*
 * Holds a row of SpacerView indicators that setIndicatorCount rebuilds and setSelectedIndicator
 * highlights.
 */
package nl.briberel.app.views.indicator

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.spacer.SpacerView

class IndicatorContainer(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {

	private val indicators = ArrayList<SpacerView>()

	/**
	 * A count of 0 or less leaves the row empty.
	 */
	fun setIndicatorCount(count: Int) {
		removeAllViews()
		indicators.clear()
		for (i in 0 until count) {
			val indicatorView = SpacerView(context)
			indicators.add(indicatorView)
		}
		for (indicatorView in indicators) {
			addView(indicatorView)
		}
	}

	fun setSelectedIndicator(index: Int) {
		for (indicatorView in indicators) {
			indicatorView.applyGreyStyle()
		}
		// An index outside the list, such as 3 with three indicators, leaves every indicator grey.
		if (indicators.size > 0 && index >= 0 && index < indicators.size) {
			indicators[index].applySubtleStyle()
		}
	}
}
