package testing

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import app.watch.ui.WatchFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.home.HomeActivity

/** Logs in on the login screen with the account ID and opens the main screen that the login starts. */
fun loggedInHome(accountId: String, password: String): HomeActivity {
    val login = LoginScreen(codeMode = false)
    login.enter(accountId, password)
    login.submit.performClick()
    return open(nextStarted())
}

/** Taps the main screen's Watch tab and gives the watch hub once its buttons carry their labels. */
fun HomeActivity.watchTab(): WatchFragment {
    awaitMain { tabLayout.tabCount > 0 }
    (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.view }.first { it.id == R.id.watch_tab }.performClick()
    var hub: WatchFragment? = null
    awaitMain {
        hub = supportFragmentManager.fragments.filterIsInstance<WatchFragment>().firstOrNull()
        hub?.titleView?.text?.isNotEmpty() == true
    }
    return hub!!
}

/** Taps a button of the watch hub and gives the screen it opens, once that screen has its view. */
fun WatchFragment.openFrom(button: View): Fragment {
    val before = childFragmentManager.findFragmentByTag("watch_fragment_frag")
    button.performClick()
    var shown: Fragment? = null
    awaitMain {
        shown = childFragmentManager.findFragmentByTag("watch_fragment_frag")
        shown != null && shown !== before && shown!!.view != null
    }
    return shown!!
}

private fun allViews(root: View): List<View> =
    listOf(root) + if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

/** Picks the option in the menu dialog on top: scrolls its list to the row that shows the option's text and taps it. */
fun FragmentActivity.pickInMenu(option: String) {
    val list = allViews(dialog().requireView()).filterIsInstance<RecyclerView>().first()
    val row = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
        list.scrollToPosition(position)
        awaitMain { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.takeIf { row ->
            allViews(row).any { it is TextView && it.text.toString() == option }
        }
    }
    row!!.performClick()
}
