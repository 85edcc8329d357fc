/*
 * Builds a feedback list of a header image and a good and a bad option. When an option is picked,
 * it reports positive or negative feedback to analytics and then publishes the picked index as the
 * result code.
 */
package app.feedback2

import app.analytics.events.EventReporter
import app.analytics.events.FeedbackListener
import app.rows.model.IconHeaderRow
import app.rows.model.Row
import app.rows.model.SubRow
import app.rows.presenter.RowsPresenter
import nl.briberel.halo.dtos.modules.HaloFeedbackModule

class FeedbackViewModel(
    val haloFeedbackModule: HaloFeedbackModule = HaloFeedbackModule.get(),
    private val analytics: FeedbackListener = EventReporter()
) : RowsPresenter() {
    override fun buildRows(): List<Row> {
        return listOf(
            IconHeaderRow(haloFeedbackModule.headerImage),
            SubRow(0, haloFeedbackModule.goodFeedback),
            SubRow(1, haloFeedbackModule.badFeedback)
        )
    }

    fun onFeedbackSelected(index: Int) {
        when (index) {
            0 -> analytics.onPositiveFeedback()
            1 -> analytics.onNegativeFeedback()
        }
        // This runs for any index, so an index other than 0 or 1 skips analytics but is still
        // published.
        mutableResultCode.value = index
    }
}
