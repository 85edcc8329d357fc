package app.ui.res.styles

import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

/**
 * Tab labels of the app's tab bars: the selected one in the active tab colour, the others grey.
 */
object TabLayoutStyle {

    fun applyStyle(tabLayout: TabLayout) {
        tabLayout.setTabTextColors(
            ContextCompat.getColor(tabLayout.context, R.color.grey),
            HaloDetailScreenModule.get().activeTabColor
        )
    }
}
