/*
 * Sends an updated list of user consents after the user switches one consent on or off.
 * applyConsents reads the latest cached consents from ConsentInteractor, and subclasses supply the
 * flag that marks their consent and the analytics event to fire. Matching consents get a userFlag
 * of "Y" or "N". The list goes out through a new interactor, and the callback shows an error
 * message or an empty one.
 */
package com.telnono.itv.ui.profile.presenter

import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.halo.modules.HaloUserConsentsModule
import com.telnono.itv.ui.profile.interactor.Consent
import com.telnono.itv.ui.profile.interactor.ConsentInteractor
import com.telnono.itv.ui.profile.interactor.ConsentList
import com.telnono.itv.ui.profile.view.ConsentView

/**
 * Base presenter that switches a single user consent on or off
 *
 */
abstract class ConsentPresenter : BasePresenter<ConsentView>() {

    override fun getViewCallback(): BaseModel = createInteractor()

    open fun createInteractor(): ConsentInteractor = ConsentInteractor()

    /**
     * Loading is shown and the opt-in is tracked first. Both happen even when no cached consents
     * exist to send.
     */
    fun applyConsents(isEnabled: Boolean) {
        view?.showLoading(true)
        trackOptIn(isEnabled)
        val latestConsents = ConsentInteractor.latestResult()
        // With no cached result nothing is sent, so the spinner is cleared here. Otherwise no code
        // in this method clears it.
        if (latestConsents == null) {
            view?.showLoading(false)
        }
        latestConsents?.let { consents ->
            val updatedConsentsList = mutableListOf<Consent>()
            consents.result.forEach { consent ->
                if (isConsentFlag(consent.flag ?: "")) {
                    consent.let {
                        // Copies the matching consent with the new state as its userFlag.
                        val updatedConsent = Consent(
                                it.id,
                                it.flag,
                                it.name,
                                it.description,
                                if (isEnabled) "Y" else "N")
                        updatedConsentsList.add(updatedConsent)
                    }
                } else {
                    // Other consents are sent unchanged, but only when their userFlag is non-null.
                    // Those with a null userFlag are left out of the request.
                    consent.userFlag?.let { updatedConsentsList.add(consent) }
                }
            }
            // On failure the view gets the consents module's error text. On success it gets an
            // empty message.
            createInteractor()?.execute(ConsentList(updatedConsentsList),
                    { result ->
                        if (result.exception != null) {
                            view?.showMessage(HaloUserConsentsModule.getInstance().userConsentsChangeValueError)
                        } else {
                            view?.showMessage("")
                        }
                    })
        }


    }

    /**
     * To know if the given flag is a consent flag
     */
    protected abstract fun isConsentFlag(flag: String): Boolean

    /**
     * To track the aproppiate event
     */
    protected abstract fun trackOptIn(isEnabled: Boolean)

}
