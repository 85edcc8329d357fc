/*
 * Builds the privacy screen from the profile module as the statement text followed by one link
 * sub-row with id 0, read again on every buildRows call.
 */
package app.profile.options

import app.rows.model.Row
import app.rows.model.SubRow
import app.rows.model.TextRow
import app.rows.presenter.RowsPresenter
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class PrivacyOptions(
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get()
) : RowsPresenter() {

    override fun buildRows(): List<Row> = listOf(
        TextRow(haloProfileModule.privacyStatementOptionContent),
        SubRow(0, haloProfileModule.privacyStatementLinkOptionTitle)
    )
}
