/*
 * Paged presenter shared by media browse screens that also holds UI state the fragment restores.
 * It keeps the open filter menu, scroll values and selection. It also supplies the editorial
 * package modules this profile can access and a column count based on device type.
 */
package app.ui.list2

import app.content.model.ContentViewModel
import app.paging.presenter.PagedListPresenter
import app.presentation.base.ViewModelMarker
import app.util.DeviceInfo
import app.util.ProfileAccess
import nl.briberel.halo.dtos.modules.HaloVODContentModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloPackageModule

abstract class MediaBrowseViewModel<T : ContentViewModel, P: ViewModelMarker> : PagedListPresenter<T, P>() {
	lateinit var editorials: Map<Int, List<HaloEditorialBlock>>

	/**
	 * Written by the fragment's onMenuOpen, cleared by resetAndReload, and read by
	 * applyMenuSelection.
	 */
	var menuSection = MenuSection.NONE

	var scrollOffset = 0

	var lastPosition = 0

	var selectedIndex = -1


	enum class MenuSection {
		NONE, FILTER, SORT, GENRES
	}

	val packageModules: List<HaloPackageModule>
		get() = HaloVODContentModule.get()
				.packagesList
				.filter { ProfileAccess.containsAnyPackage(it.packages()) }
				.toList()

	override fun getColumnCount(): Int
		= if (DeviceInfo.isTablet()) 4 else 2
}
