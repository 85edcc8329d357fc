/*
 * Checks the tab titles of the main screen for two accounts: one gets five tabs, and one without
 * recordings loses the Saved tab. Each test logs in through loggedInHome, waits until the tab
 * layout has any tab, then reads every tab's text in order.
 */
package nl.briberel.app.ui.home

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loggedInHome

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @get:Rule
    val servers = StandInServers()

    private fun tabTitles(home: HomeActivity): List<String> {
        awaitMain { home.tabLayout.tabCount > 0 }
        return (0 until home.tabLayout.tabCount).map { home.tabLayout.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun theMainScreenShowsItsTabsUnderTheGlobalConfigurationsTitles() {
        val home = loggedInHome("anna@example.com", "Watch-Anna-1")
        assertEquals(listOf("Home", "Search", "Watch", "Saved", "Profile"), tabTitles(home))
    }

    @Test
    fun anAccountWithoutRecordingsGetsNoSavedTab() {
        val home = loggedInHome("ben@example.com", "Watch-Ben-2")
        assertEquals(listOf("Home", "Search", "Watch", "Profile"), tabTitles(home))
    }
}
