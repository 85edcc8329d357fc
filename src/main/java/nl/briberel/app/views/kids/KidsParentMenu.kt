/*
 * Builds the parents' overlay: an outline button above a list of settings, unlock and logout
 * entries. A menu tap goes through a click throttle, opens an equation fragment, and runs the
 * entry's action only when that fragment submits. Settings and unlock remove the fragment again,
 * while logout leaves for the home screen. animateToggle drives the button's look and the list's
 * fade frame by frame through MenuInterpolator. Every branch depends on whether a PlayerControls
 * listener is set and reports that playback is not active.
 */
package nl.briberel.app.views.kids

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import app.ui.player2.PlayerControls
import nl.briberel.app.ui.home.HomeActivity
import app.kids.equation.EquationFragment
import app.kids.grid.KidsMenuAdapter
import app.kids.grid.MenuItemDecoration
import nl.briberel.app.ui.kidssettings.KidsSettingsActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.ClickThrottle
import nl.briberel.halo.dtos.modules.HaloKidsModule

class KidsParentMenu : ConstraintLayout {
    /**
     * Optional; every call through it is null-safe, and when it is null, each isPlaybackActive
     * check in the toggle takes its other branch.
     */
    private var listener: PlayerControls? = null

    private val menuHelper = ClickThrottle()

    private lateinit var outlineButton: KidsOutlineButton
    private lateinit var menuList: RecyclerView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The list starts with settings and logout. The refresh and unlock methods later cast the
     * adapter back to KidsMenuAdapter, so it must remain one. Tapping the outline button only
     * calls hide on the listener.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context)?.inflate(R.layout.kids_parent_menu, this, true)

        outlineButton = findViewById<KidsOutlineButton>(R.id.outlineButton)
        menuList = findViewById(R.id.outlineMenu)

        // Set up the list
        val adapter = KidsMenuAdapter(createMenuItems(false), ::handleMenuClick)
        menuList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        menuList.addItemDecoration(MenuItemDecoration())
        menuList.adapter = adapter

        // Setup click listeners
        outlineButton.setOnClickListener {
            listener?.hide()
        }
    }

    /**
     * Acts only when the context is an AppCompatActivity and a fragment tagged "equationFragment"
     * exists, which is the tag showEquation uses. listener.reset runs only after a removal has
     * been committed.
     */
    private fun removeEquationFragment() {
        if (context is AppCompatActivity) {
            val activity = (context as AppCompatActivity)
            val manager = activity.supportFragmentManager

            val equationFragment = manager.findFragmentByTag("equationFragment")
            if (equationFragment != null) {
                val trans = manager.beginTransaction()
                trans.remove(equationFragment)
                trans.commit()

                listener?.reset()
            }
        }
    }

    /**
     * Ids come from the adapter and are run through menuHelper under the key "toolbar". Each known
     * id opens the equation with its own label and the callback to run on submit; unknown ids do
     * nothing.
     */
    private fun handleMenuClick(id: String) {
        menuHelper.throttleClick("toolbar") {
            when (id) {
                "settings" -> showEquation(HaloKidsModule.get().parentsSettingsButtonLabel, ::onSettings)
                "unlock" -> showEquation(HaloKidsModule.get().parentsButtonUnlockLabel, ::onUnlock)
                "logout" -> showEquation(HaloKidsModule.get().parentsButtonLogoutLabel, ::onLogout)
            }
        }
    }

    private fun hideMenu() {
        menuList.visibility = View.GONE
    }

    fun setListener(listener: PlayerControls) {
        this.listener = listener
    }

    /**
     * The context must be a FragmentActivity, or the cast throws. The name passed to the fragment
     * falls back to "Unknown" when there is no listener or its controls is null.
     */
    private fun showEquation(title: String, onSubmit: () -> Unit) {
        val name = listener?.controls?.name ?: "Unknown"

        EquationFragment.newInstance(onSubmit, name).apply {
            show((this@KidsParentMenu.context as FragmentActivity).supportFragmentManager, "equationFragment")
            arguments?.putString("TITLE", title)
        }
    }

    /**
     * Entries are triples of id, label and drawable, and the ids must match the cases in
     * handleMenuClick.
     */
    fun createUnlockMenuItems(): List<Triple<String, String, Int>> {
        val list = mutableListOf<Triple<String, String, Int>>()
        list.add(Triple("unlock", HaloKidsModule.get().parentsButtonUnlockLabel, R.drawable.icon_unlock))
        list.add(Triple("logout", HaloKidsModule.get().parentsButtonLogoutLabel, R.drawable.icon_logout))
        return list
    }

    /**
     * hideSettings true gives only logout; false gives settings, then logout.
     */
    fun createMenuItems(hideSettings: Boolean): List<Triple<String, String, Int>> {
        val list = mutableListOf<Triple<String, String, Int>>()
        if (!hideSettings) {
            list.add(Triple("settings", HaloKidsModule.get().parentsSettingsButtonLabel, R.drawable.icon_settings))
        }
        list.add(Triple("logout", HaloKidsModule.get().parentsButtonLogoutLabel, R.drawable.icon_logout))
        return list
    }

    fun refreshMenuWithSettings() {
        val adapter = menuList.adapter as KidsMenuAdapter
        adapter.setSections(createMenuItems(false))
    }

    fun refreshMenuWithoutSettings() {
        val adapter = menuList.adapter as KidsMenuAdapter
        adapter.setSections(createMenuItems(true))
    }

    /**
     * The timeout is hidden and the controls shown before the analytics screen is chosen, so
     * isShowing is read after show. Then home starts and this activity finishes, which requires
     * the context to be an Activity.
     */
    private fun onLogout() {
        listener?.hideTimeout()
        listener?.show()
        AnalyticsEvent.KidsClickedParent.withParam("Logout")
        AnalyticsEvent.KidsClickedParent.sendTo(if (listener?.isShowing() == true) Screen.KidsTimerUp else listener?.controls ?: Screen.Unknown)
        val activity = context as Activity
        HomeActivity.start(activity)
        activity.finish()
    }

    /**
     * The 300 ms view animation changes no property of this view; it exists to drive
     * MenuInterpolator on each frame. When a listener is set and playback is not active, the list
     * is made visible at start, frames run from 1 down to 0, and at the end the button is reset
     * and the list hidden. Otherwise frames run from 0 to 1 and the button ends in its open look.
     */
    fun animateToggle() {
        outlineButton.animateColors(listener != null && listener?.isPlaybackActive() == false)

        this.animate()
                .setDuration(300)
                .setInterpolator(MenuInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) = Unit
                    override fun onAnimationCancel(animation: Animator?) = Unit
                    override fun onAnimationEnd(animation: Animator?) {
                        if (listener != null && listener?.isPlaybackActive() == false) {
                            outlineButton.resetToClosed()
                            hideMenu()
                        } else {
                            outlineButton.setOpenState()
                        }
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        if (listener != null && listener?.isPlaybackActive() == false) {
                            showMenu()
                        }
                    }
                }).start()
    }

    /**
     * The equation fragment is removed before the settings activity starts, and unlike logout,
     * this activity is not finished.
     */
    private fun onSettings() {
        AnalyticsEvent.KidsClickedParent.withParam("Settings")
        AnalyticsEvent.KidsClickedParent.sendTo(listener?.controls ?: Screen.Unknown)
        removeEquationFragment()
        KidsSettingsActivity.start(context as Activity)
    }

    /**
     * Replaces the entries with unlock and logout, dropping settings.
     */
    fun showUnlockMenu() {
        val adapter = menuList.adapter as KidsMenuAdapter
        adapter.setSections(createUnlockMenuItems())
    }

    /**
     * The analytics screen is KidsTimerUp when the listener reports showing, else its controls,
     * else Unknown. The equation fragment is removed before the timeout is hidden.
     */
    private fun onUnlock() {
        AnalyticsEvent.KidsClickedParent.withParam("Unlock")
        AnalyticsEvent.KidsClickedParent.sendTo(if (listener?.isShowing() == true) Screen.KidsTimerUp else listener?.controls ?: Screen.Unknown)
        removeEquationFragment()
        listener?.hideTimeout()
    }

    private fun showMenu() {
        menuList.visibility = View.VISIBLE
    }

    /**
     * getInterpolation runs once per frame, so it also serves as the frame hook. In the
     * no-playback branch it flips progress to 1 - progress (0.3 becomes 0.7), passes that to the
     * button and the list's alpha, and still returns the plain linear value.
     */
    inner class MenuInterpolator : LinearInterpolator() {
        override fun getInterpolation(progress: Float): Float {
            val correctedProgress = if (listener != null && listener?.isPlaybackActive() == false) 1f - progress else progress

            outlineButton.updateProgress(correctedProgress)
            menuList.alpha = correctedProgress

            return super.getInterpolation(progress)
        }
    }
}
