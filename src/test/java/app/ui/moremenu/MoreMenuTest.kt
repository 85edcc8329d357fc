package app.ui.moremenu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.network.NetworkModule
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.details.futureProgramme
import nl.briberel.app.ui.details.signedIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.backend
import testing.dialog
import testing.nextStarted
import testing.texts

@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    @get:Rule
    val servers = StandInServers()

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    @Test
    fun onAPhoneTheMenuPlansTheRecordingAndOpensTheDetails() {
        val host = signedIn()
        val id = futureProgramme()
        val programme = NetworkModule.contentService.getContentDetail("PROGRAM", id).execute().body()!!.resultObj!!.containers[0]

        MoreMenu.showContentMenu(programme, true, Screen.Home)
        val menu = host.dialog() as MoreMenuFragment
        val list = menu.requireView().findViewById<RecyclerView>(R.id.list)
        fun row(label: String): View {
            awaitMain {
                // the menu's own window, laid out as the screen draws it
                menu.dialog!!.window!!.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
                (0 until list.childCount).any { texts(list.getChildAt(it)).contains(label) }
            }
            return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(label) }
        }
        row("Plan recording").performClick()
        awaitMain { backend("GET", "TRAY/USER/RECORDING/EVENT").contains(id.toString()) }

        row("More info").performClick()
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getLongExtra("CONTENT_ID", 0))
    }
}
