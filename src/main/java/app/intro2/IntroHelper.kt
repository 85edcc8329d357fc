/*
 * Checks or dismisses, by id, an intro recorded in the shared overlays map.
 */
package app.intro2

object IntroHelper {
    fun isShowing(id: String): Boolean {
        return overlays[id] != null
    }

    fun dismiss(id: String) {
        overlays[id]?.first?.dismiss(false)
    }
}
