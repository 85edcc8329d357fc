/*
 * Builds the terms screen as a single text row holding the terms-and-conditions content from the
 * profile module.
 */
package app.profile.options

import app.rows.model.Row
import app.rows.model.TextRow
import app.rows.presenter.RowsPresenter
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class TermsOptions(
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get()
) :
    RowsPresenter() {

    override fun buildRows(): List<Row> = listOf(
        TextRow(haloProfileModule.termsConditionsOptionContent)
    )
}
