/*
 * A Robolectric test of a deep link to the editorial page. It loads settings, logs in, fires the
 * link at DeepLinkActivity, opens the HomeActivity it starts, then searches the whole fragment
 * tree for TelsarexFragment until its view shows the documentaries carousel with at least one
 * scheduled programme title.
 */
package telsarex

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.auth.interactor.LoginInteractor
import app.network.NetworkModule
import nl.briberel.app.ui.deeplink.DeepLinkActivity
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo
import testing.nextStarted
import testing.open
import testing.texts

@RunWith(RobolectricTestRunner::class)
class TelsarexTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Flattens the fragment tree depth first: each fragment is followed by everything under its
     * child manager, since the page can sit nested below home's top fragments.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun aLinkToTheEditorialPageOpensTheCarouselsOfTheConfiguredPage() {
        // the app runs with a login when the link is tapped
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        // An explicit component makes the intent reach DeepLinkActivity directly, with the link as
        // its data.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app://telsarex"), RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
        Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup()
        val home = open<HomeActivity>(nextStarted())

        // Set inside the wait so the assertion after it can use the fragment found.
        var page: TelsarexFragment? = null
        // A longer bound than usual, as the page appears only after home and the page's own
        // content have loaded.
        awaitMain(30_000) {
            page = fragments(home.supportFragmentManager).filterIsInstance<TelsarexFragment>().firstOrNull()
            // The view must exist before its texts are read; while it is null the wait just goes
            // on.
            page?.view != null && texts(page!!.requireView()).contains("Documentaries")
        }
        // the page's carousel of documentaries starting from now shows programmes of the documentary channel's schedule
        val documentaries = listOf("Wild Coasts", "Ocean Life", "Mountain Birds", "World Report")
        // The texts are the failure message; any one of these titles is enough.
        assertTrue(texts(page!!.requireView()).toString(), texts(page!!.requireView()).any { it in documentaries })
    }
}
