/*
 * Builds the About menu rows from profile-screen texts and reports taps as result codes. buildRows
 * reads every title and description from the profile module and returns five sub-rows with ids 0
 * to 4. Both dependencies default to the shared module and the application version, but either can
 * be passed in.
 */
package app.profile.options

import app.main.MainApplication
import app.rows.model.Row
import app.rows.model.SubRow
import app.rows.presenter.RowsPresenter
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class AboutOptions(
    private val haloProfileModule: HaloProfileScreenModule = HaloProfileScreenModule.get(),
    private val version: String = MainApplication.versionName
) : RowsPresenter() {

    override fun buildRows(): List<Row> {
        val contactOptionTitle = haloProfileModule.contactOptionTitle
        val contactOptionDescription = haloProfileModule.contactOptionDescription
        val termsConditionsOptionTitle = haloProfileModule.termsConditionsOptionTitle
        val termsConditionsOptionDescription = haloProfileModule.termsConditionsOptionDescription
        val privacyStatementOptionTitle = haloProfileModule.privacyStatementOptionTitle
        val privacyStatementOptionDescription = haloProfileModule.privacyStatementOptionDescription
        val visitWebsiteOptionTitle = haloProfileModule.visitWebsiteOptionTitle
        val visitWebsiteOptionDescription = haloProfileModule.visitWebsiteOptionDescription
        val aboutTitle = haloProfileModule.aboutOptionTitle
        val aboutDescription = haloProfileModule.aboutOptionDescription
        // aboutOptionVersion is used as a format pattern with the version as its argument. For
        // example, "Version %s" with "1.2" gives "Version 1.2".
        val aboutDescriptionWithVersion = String.format(haloProfileModule.aboutOptionVersion, version)

        // trimIndent removes indentation shared by both joined lines, and drops a blank first or
        // last line.
        val fullAboutDescription = "$aboutDescription\n$aboutDescriptionWithVersion".trimIndent()

        // Ids follow list order from 0 to 4. Only the last row passes an extra false argument to
        // SubRow.
        return listOf(
            SubRow(0, contactOptionTitle, contactOptionDescription),
            SubRow(1, termsConditionsOptionTitle, termsConditionsOptionDescription),
            SubRow(2, privacyStatementOptionTitle, privacyStatementOptionDescription),
            SubRow(3, visitWebsiteOptionTitle, visitWebsiteOptionDescription),
            SubRow(4, aboutTitle, fullAboutDescription, false)
        )
    }

    /**
     * Passes the tapped index on unchanged through the inherited result code.
     */
    fun onOptionClicked(index: Int) {
        mutableResultCode.value = index
    }
}
