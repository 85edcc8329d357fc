/*
 * Binds a TabLayout of section titles and reports tab selections by position. The holder keeps the
 * last listener it added, so each bind replaces it with one bound to the new callback.
 */
package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.refreshTabs
import com.google.android.material.tabs.TabLayout
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

class TabsViewHolder(itemView: View)
	: RecyclerView.ViewHolder(itemView) {

	private val tabLayout = itemView.findViewById<TabLayout>(R.id.tab_layout)

	private var tabSelectedListener: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>? = null

	fun bind(items: List<String>, onTabSelected: (Int) -> Unit, selectedPosition: Int) {
		tabLayout.setTabRippleColor(null)
		tabLayout.setSelectedTabIndicatorColor(HaloDetailScreenModule.get().activeTabColor)

		// Tabs are created only on the first bind. Later binds reuse the existing tabs and ignore
		// any change to the titles list.
		if (tabLayout.tabCount == 0) {
			items.forEach {
				val tab = tabLayout.newTab()
				tab.text = it
				tabLayout.addTab(tab)
			}
		}

		// This selection happens before the new listener is added, so the new callback is not
		// called for it.
		if (tabLayout.selectedTabPosition != selectedPosition) {
			tabLayout.getTabAt(selectedPosition)?.select()
		}

		tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
		tabSelectedListener = object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
			override fun onTabSelected(tab: TabLayout.Tab?) {
				tab?.let { onTabSelected.invoke(it.position) }
			}

			override fun onTabReselected(tab: TabLayout.Tab?) {
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
			}
		}.also { tabLayout.addOnTabSelectedListener(it) }

		tabLayout.refreshTabs()
	}
}
