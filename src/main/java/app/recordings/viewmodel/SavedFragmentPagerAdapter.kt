/*
 * Gives the saved screen's pager a single page whose fragment depends on device type and is built
 * with the caller's flow.
 */
package app.recordings.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.recordings.detail.RecordingsFragment
import app.ui.recordings.detail.PhoneRecordingsFragment
import app.util.DeviceInfo

class SavedFragmentPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val savedFlow: SavedFlow
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * With one page there is nothing to page between, and the tab configurator only ever sees
     * position 0.
     */
    override fun getItemCount(): Int = 1

    override fun createFragment(position: Int): Fragment {
        // Tablets get RecordingsFragment through its FACTORY, phones get PhoneRecordingsFragment; both
        // receive the flow.
        return if (DeviceInfo.isTablet()) RecordingsFragment.create(savedFlow) else PhoneRecordingsFragment.newInstance(savedFlow)
    }

}
