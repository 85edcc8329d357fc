/*
 * Builds the switch-app welcome dialog from HaloSwitchAppModule texts, taking the module and
 * PackageUtils as constructor defaults. When migrationForced is set, the later button is dropped
 * and the buttons are not dismissible. The confirm label depends on whether an EPG package can be
 * launched.
 */
package app.switchapp.dialog

import app.util.PackageUtils
import nl.briberel.halo.dtos.modules.HaloSwitchAppModule

class SwitchAppDialogFactory(
    private val haloSwitchAppModule: HaloSwitchAppModule = HaloSwitchAppModule.get(),
    private val appInfo: PackageUtils = PackageUtils,
) {
    fun buildWelcomeDialog(): DialogModel {
        // The dialog is never cancelable, while button dismissal follows migrationForced.
        return DialogModel(
            title = haloSwitchAppModule.welcomeTitle,
            description = haloSwitchAppModule.welcomeMessage,
            positiveButtonText = confirmButtonText,
            negativeButtonText = getLaterButtonText(),
            isButtonDismissible = !haloSwitchAppModule.migrationForced,
            isCancelable = false,
        )
    }

    fun getLaterButtonText(): String? {
        val laterButton = haloSwitchAppModule.laterButton

        // A null result leaves DialogModel without a negative button.
        return if (haloSwitchAppModule.migrationForced) {
            null
        } else {
            laterButton
        }
    }

    /**
     * Computed on every read, so launchability is checked again each time the dialog is built.
     */
    val confirmButtonText: String
        get() {
            val epgPackages = listOf("com.kpn.epg", "com.kpn.epg.uat")
            // If one of the EPG packages can be launched, show the launch button,
            // otherwise show the regular button

            for (pkg in epgPackages) {
                // Returns on the first launchable package, so the second is checked only if the
                // first cannot be launched.
                if (appInfo.isLaunchable(application = pkg)) {
                    return haloSwitchAppModule.launchButton
                }
            }

            return haloSwitchAppModule.button
        }
}
