package app.ui.res.shortcut

import androidx.core.content.pm.ShortcutManagerCompat
import app.main.MainApplication

/**
 * The app's launcher shortcuts. Logging out removes the ones the app published.
 */
object ShortcutManager {
    fun clearShortcuts() {
        ShortcutManagerCompat.removeAllDynamicShortcuts(MainApplication.app)
    }
}
