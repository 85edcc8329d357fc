package nl.briberel.app.ui.welcome

import android.view.View
import com.telfort.mobile.android.R
import nl.briberel.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.launch
import testing.nextStarted
import testing.open

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun theWelcomeButtonOpensLogin() {
        launch()
        val welcome = open<WelcomeActivity>(nextStarted())

        welcome.findViewById<View>(R.id.login_button).performClick()

        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
