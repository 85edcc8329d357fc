/*
 * Immutable value that bundles two integer ids, a state-list icon and a title for one tab.
 */
package app.home

import android.graphics.drawable.StateListDrawable

data class HomeTab(
    val viewId: Int,
    val id: Int,
    val icon: StateListDrawable,
    val title: String
)
