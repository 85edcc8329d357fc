/*
 * Builds the Contact menu: an icon header followed by feedback, website and contact-us sub-rows
 * with ids 0 to 2. When the DISABLE_OBLANOR flag is on, the feedback row is dropped. Each tap
 * publishes its index as a result code, and index 0 is also reported to analytics as a feedback
 * click.
 */
package app.profile.options

import app.agama.FeatureFlag
import app.analytics.events.EventReporter
import app.analytics.events.ProfileListener
import app.rows.model.IconHeaderRow
import app.rows.model.Row
import app.rows.model.SubRow
import app.rows.presenter.RowsPresenter
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class ContactOptions(
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get(),
    private val analytics: ProfileListener = EventReporter()
) : RowsPresenter() {

    /**
     * The filter only ever removes the SubRow with id 0, so the header and rows 1 and 2 always
     * stay.
     */
    override fun buildRows(): List<Row> {
        val list: List<Row> = listOf(
            IconHeaderRow(haloProfileModule.contactGraphic),
            SubRow(0, haloProfileModule.feedbackLabel),
            SubRow(1, haloProfileModule.contactOptionWebsiteTitle),
            SubRow(2, haloProfileModule.contactUsTitle)
        )
        // The feedback option is hidden while Oblanor is disabled
        return list.filter { !(it is SubRow && FeatureFlag.DISABLE_OBLANOR.isEnabled() && it.id == 0) }
    }

    fun onOptionClicked(index: Int) {
        if (index == 0) analytics.onFeedbackClick()
        mutableResultCode.value = index
    }
}
