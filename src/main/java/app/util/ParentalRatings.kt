/*
 * Answers parental-control questions from the session profile, combined with a process-wide
 * override. setParentalState records a disabled flag and the last ratings in volatile fields, and
 * it pushes the inverse of the flag to an out-of-home store. Level getters parse profile strings,
 * and normalizeLevel maps 99 and above to 0 before any comparison. isItemAllowed picks the VOD or
 * EPG level for an item, then tests the item's level and ratings against it.
 */
package app.util

import app.auth.SessionManager
import app.catalog.content.ContentItem
import app.config.PreferenceStore
import app.repository.OutOfHomeStore

object ParentalRatings {
    /**
     * Written by setParentalState and volatile, so reads on other threads see the latest value.
     */
    @Volatile
    private var parentalDisabled = false

    /**
     * Ratings passed to the most recent setParentalState call, and writable only from inside this
     * object.
     */
    @Volatile
    var lastRatings: String? = null
        private set

    /**
     * True only when the override is not set and the profile enables control.
     */
    @JvmStatic
    fun isParentalControlActive(): Boolean = !parentalDisabled && isParentalControlEnabled()

    /**
     * Delegates with PreferenceStore as the default store.
     */
    @JvmStatic
    fun applyParentalState(disabled: Boolean, ratings: String?) {
        setParentalState(disabled, ratings)
    }

    @JvmStatic
    fun setParentalState(
        disabled: Boolean,
        ratings: String?,
        parentalControlManager: OutOfHomeStore = PreferenceStore
    ) {
        // For example, disabled=false clears the override and sets out-of-home to true.
        parentalDisabled = disabled
        lastRatings = ratings
        parentalControlManager.setOutOfHome(!disabled)
    }

    @JvmStatic
    fun isParentalControlEnabled(): Boolean {
        // False when the profile, its data or the flag is missing.
        val profile = SessionManager.getInstance().profile
        return profile?.profileData?.isUserParentalControl ?: false
    }

    @JvmStatic
    fun getVodLevel(): Int {
        val profile = SessionManager.getInstance().profile
        // A missing profile or field yields 0, and a non-numeric string makes toInt throw
        // NumberFormatException.
        val levelString = profile?.profileData?.userPcLevelVod ?: "0"
        return levelString.toInt()
    }

    @JvmStatic
    fun getEpgLevel(): Int {
        val profile = SessionManager.getInstance().profile
        val levelString = profile?.profileData?.userPCLevelEpg ?: "0"
        return levelString.toInt()
    }

    @JvmStatic
    fun getUserRatingsCsv(): String? {
        // Returns null, not an empty string, when the profile disables control.
        if (!isParentalControlEnabled()) {
            return null
        }

        val profile = SessionManager.getInstance().profile
        // For example, "a;b;a" becomes "a,b", with first occurrences kept in order.
        val ratings = profile?.profileData?.userPcExtendedRatings ?: ""
        // The ratings are split on ';', passed through toSet, then joined with commas.
        return ratings.split(";").toSet().joinToString(",")
    }

    /**
     * A level of 99 or higher ranks as 0, the lowest level.
     */
    @JvmStatic
    fun normalizeLevel(level: Int): Int = if (level >= 99) 0 else level

    @JvmStatic
    @JvmOverloads
    fun buildAllowedLevels(
        isPcControlled: Boolean = isParentalControlEnabled(),
        maxLevel: Int = getVodLevel(),
    ): String? {
        // Returns null, not an empty list, when control is off.
        if (!isPcControlled) {
            return null
        }

        // Keeps the levels up to the normalized maximum before sorted. For example, maxLevel 12
        // keeps 0, 6, 9 and 12, while 99 keeps only 0.
        return (
            listOf(0, 6, 9, 12, 14, 16, 18)
                .filter { it <= normalizeLevel(maxLevel) }
        ).sorted().joinToString(",")
    }

    @JvmStatic
    fun containsMatchingRating(pcRatings: Array<String>, userRatings: String): Boolean {
        // Trailing empty tokens are dropped. For example, pcRatings ["V"] against "s;v;" gives
        // tokens s and v, and the case-insensitive comparison finds v, so the result is true.
        val tokens = userRatings.split(";").dropLastWhile { it.isEmpty() }
        var i = 0
        val length = pcRatings.size

        while (i < length) {
            val id = pcRatings[i]
            var j = 0
            val tokenCount = tokens.size

            while (j < tokenCount) {
                if (id.equals(tokens[j], ignoreCase = true)) {
                    return true
                }
                j++
            }
            i++
        }

        return false
    }

    /**
     * Alias for containsMatchingRating.
     */
    @JvmStatic
    fun hasMatchingRating(pcRatings: Array<String>, userRatings: String): Boolean =
        containsMatchingRating(pcRatings, userRatings)

    /**
     * Default arguments are read from the session at call time, and JvmOverloads exposes the
     * shorter signatures to Java.
     */
    @JvmStatic
    @JvmOverloads
    fun isAllowedForItem(
        item: ContentItem,
        isPcControlOn: Boolean = isParentalControlActive(),
        userRating: String = SessionManager.getInstance().profile?.profileData?.userPcExtendedRatings ?: "",
        vodLevel: Int = getVodLevel(),
        epgLevel: Int = getEpgLevel(),
    ): Boolean = isItemAllowed(
        item = item,
        isPcControlOn = isPcControlOn,
        userRating = userRating,
        vodLevel = vodLevel,
        epgLevel = epgLevel,
    )

    /**
     * For example, a non-program item with pcLevel 16 and vodLevel 12 gives 12 < 16, which is
     * true. With pcLevel 99 the level normalizes to 0, so only a rating match can return true.
     */
    @JvmStatic
    fun isItemAllowed(
        item: ContentItem,
        isPcControlOn: Boolean,
        userRating: String,
        vodLevel: Int,
        epgLevel: Int,
    ): Boolean {
        // Non-program or catchup items use the VOD level. Other programs use the EPG level.
        val usedLevel = if (!item.isProgram() || item.isCatchup()) vodLevel else epgLevel

        // With control off, every item returns false whatever its levels or ratings.
        if (!isPcControlOn) {
            return false
        }

        // True when the item's level is above the used level or one of its ratings matches the user's ratings
        return usedLevel < normalizeLevel(item.pcLevel) || hasMatchingRating(item.pcRatings.toTypedArray(), userRating)
    }
}
