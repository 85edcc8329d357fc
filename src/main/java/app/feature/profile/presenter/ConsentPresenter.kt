/*
 * Updates one consent on the server from an on/off toggle. applyConsent shows loading, runs the
 * subclass hook, then rebuilds the cached consent list so that entries matching isConsentFlag
 * carry the new Y/N value, and saves that list through a ConsentManager. Subclasses supply the
 * hook and the flag test. createConsentManager can be overridden, and if it returns null the flow
 * ends.
 */
package app.feature.profile.presenter

import app.core.data.usecase.consent.ConsentManager
import app.rows.view.RowsView
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import nl.briberel.network.dtos.userdata.Consent
import nl.briberel.network.dtos.userdata.ConsentList

abstract class ConsentPresenter : BasePresenter<RowsView>() {

    abstract fun applyConsentSetting(isOn: Boolean)
    abstract fun isConsentFlag(flag: String): Boolean

    open fun createConsentManager(): ConsentManager? {
        return ConsentManager()
    }

    fun applyConsent(isOn: Boolean) {
        view?.setLoading(true)
        applyConsentSetting(isOn)

        val cachedResult = ConsentManager.cachedResult
        // Without a cached list there is nothing to rebuild, so loading is cleared and no save
        // happens.
        if (cachedResult == null) view?.setLoading(false)
        cachedResult?.let { result ->
            val list = ArrayList<Consent>()
            for (consent in result.result) {
                if (isConsentFlag(consent.flag ?: "")) {
                    val newConsent = Consent(
                        consent.id,
                        consent.flag,
                        consent.name,
                        consent.description,
                        if (isOn) "Y" else "N"
                    )
                    list.add(newConsent)
                } else {
                    // Consents that do not match are resent unchanged, but only when the user
                    // already has a flag set for them.
                    consent.userFlag?.let { list.add(consent) }
                }
            }
            val consentManager = createConsentManager()
            if (consentManager == null) view?.setLoading(false)
            consentManager?.saveConsents(ConsentList(list)) { consentResult ->
                // Falls back to an empty message when there is no error or no view to show it on
                consentResult.exception?.let {
                    view?.showMessage(HaloUserConsentsModule.get().userConsentsChangeValueError)
                } ?: view?.showMessage("")
            }
        }
    }
}
