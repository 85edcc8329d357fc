/*
 * Pairs a ReloadAction with a ReloadReason as one value. Two requests are equal exactly when both
 * enum names match.
 */
package app.main

class ReloadRequest(val action: ReloadAction, val reason: ReloadReason) {

    enum class ReloadAction {
        REFRESH, REFRESH_EPG_DAY, SHOW_FEEDBACK_FRAGMENT, MESSAGE, SHORTCUT, NOTIFICATION, BOOKMARK_DELETED, START_PLAYBACK, STOP_PLAYBACK
    }

    /**
     * Enum entries are singletons, so setting message or subMessage on an entry changes it for
     * every holder of that reason.
     */
    enum class ReloadReason(var message: String = "", var subMessage: String? = null, val action: () -> Unit = {}) {
        NETWORK_CHANGE,
        BOOKMARK_UPDATED,
        PARENTAL_CONTROL_CHANGE,
        UPDATE_EPG_CACHE,
        RECORDINGS_CHANGED,
        RECORDINGS_LOADED,
        EPG_DAY_FAILED,
        EPG_DAY_OK,
        FILTER_APPLIED,
        SHOW_FEEDBACK_FRAGMENT,
        FAVORITES_ADDED,
        TIME_TO_UPDATE,
        MESSAGE,
        BOOKMARK_DELETED,
        EMPTY
    }

    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        if (other is ReloadRequest) {
            return this.action.name == other.action.name && this.reason.name == other.reason.name
        } else
            return false
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        // Uses the standard 31 multiplier so that equal requests, which share both enums, always
        // hash alike.
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return String.format("[ action= %s; \nreason = %s;]", action.name, reason.name)
    }

}
