/*
 * Answers identity and entitlement questions about the signed-in profile: which identifier or id
 * to report, and whether its package list grants given packages. Most methods default their
 * profile argument to the session's current profile data, and a missing profile yields "Unknown",
 * an empty string or false. Package checks funnel through containsAnyPackage and hasPackageId,
 * with package lists taken by default from module objects.
 */
package app.util

import app.auth.SessionManager
import app.prefs.PrefsHelper
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.HaloVODContentModule
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule
import nl.briberel.network.dtos.auth.profile.PackageList
import nl.briberel.network.dtos.auth.profile.ProfileDataKt

object ProfileAccess {

	@JvmStatic
	fun getUserIdentifier(profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): String {
		// When the flag is set, the identifier is loaded from the secure store using the saved
		// credentials, then the stored prefs key; saved credentials that load as null give
		// "Unknown" without the prefs key being tried.
		return if (PrefsHelper.devicePrefs.getBoolean("is_kpnid_used_for_login", false)) {
			SessionManager.getInstance().getSavedCredentials(true)?.let {
				(SecureObjectStore.loadObject(it) as String?) ?: "Unknown"
			} ?: PrefsHelper.userPrefs.getString("stored_kpnid", null)?.let {
				(SecureObjectStore.loadObject(it) as String?)
			} ?: "Unknown"
		} else {
			getUsername(profileData)
		}
	}

	fun getUserId(profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): String = profileData?.userId ?: "Unknown"

	@JvmStatic
	fun getUsername(profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): String = profileData?.accountUsername ?: "Unknown"

	/**
	 * Granted by the two fixed packages of hasRequiredPackages or by any entry of the
	 * comma-separated filter; the entries are not trimmed before parsing.
	 */
	@JvmStatic
	fun hasPackageAccess(
		profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData,
		packages: List<String> = HaloKidsModule.get().packagesFilter.split(",")
	): Boolean = hasRequiredPackages(profileData) || hasPackageOf(profileData, packages)

	@JvmStatic
	fun hasKidsPackage(): Boolean = hasPackageAccess()

	// An empty list or a non-numeric package id counts as a match.
	@JvmStatic
	fun containsAnyPackage(packages: List<String>, profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): Boolean {
		// The any check stops at the first match; for example, ["abc"] returns true without
		// reading the profile, while ["10"] needs packageID 10 in the list.
		return packages.isEmpty() || packages.any {
			try {
				hasPackageId(it.toInt(), profileData = profileData)
			} catch (e: NumberFormatException) {
				true
			}
		}
	}

	/**
	 * Defaults to the VOD module's package list.
	 */
	@JvmStatic
	fun checkPackages(packages: List<String> = HaloVODContentModule.get().vodPackages(), profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData) = containsAnyPackage(packages, profileData)

	@JvmStatic
	fun hasVodPackages(): Boolean {

		return checkPackages()
	}



	/**
	 * Needs both a cookie session and a profile that reports recordings; a null profile reads as
	 * false.
	 */
	@JvmStatic
	fun hasRecordings(): Boolean =
		SessionManager.getInstance().cookieSession != null && SessionManager.getInstance().profile?.profileData?.hasRecordings() == true

	/**
	 * A null profile or a null package list matches nothing.
	 */
	fun hasPackageId(packageId: Int, profileData: ProfileDataKt?): Boolean = (profileData?.packageList ?: emptyList<PackageList>())
		.any { it.packageID == packageId }

	@JvmStatic
	fun hasRequiredPackages(profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): Boolean = hasPackageId(10159, profileData) && hasPackageId(10162, profileData)

	@JvmStatic
	fun hasPackageOf(
		profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData,
		packages: List<String> = HaloKidsModule.get().packagesFilter.split(",")
	): Boolean = containsAnyPackage(packages, profileData)

	/**
	 * The single configured id is wrapped in a one-element list, so the default input is never the
	 * empty list that containsAnyPackage accepts outright.
	 */
	fun hasAnyPackage(
		packages: List<String> = listOf(HaloWelcomeMigratedUsersModule.get().packageId.toString()),
		profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData
	): Boolean = containsAnyPackage(packages, profileData)


	/**
	 * Returns an empty string rather than "Unknown" when there is no profile.
	 */
	fun getRetailerId(profileData: ProfileDataKt? = SessionManager.getInstance().profile?.profileData): String = profileData?.retailerId ?: ""

}
