/*
 * Kids-mode toolbar: a ConstraintLayout that inflates its children, reads its style attributes,
 * and reports user actions through assignable callback lambdas. It switches between a normal
 * header, a refresh-error overlay (showRefreshState) and a timer lock screen
 * (showLockScreen/hideTimeout), all drawn by one EmptyStateView over a shaded container. The
 * PlayerControls overrides map to toolbar actions: show() exits, hide() and reset() toggle the
 * parents menu, isShowing() reports the lock and isPlaybackActive() reports the open menu. The
 * menuOpen flag is flipped when the menu animation starts, and MenuInterpolator reads it on each
 * frame to fade the shade. A border fades in as callers feed scroll deltas to scrollBy.
 */
package nl.briberel.app.views.kids

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.events.Screen
import app.util.ClickThrottle
import app.util.DeviceInfo
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.core.common.util.extensions.applyTitleTextStyle
import app.parental.util.tint
import app.prefs.PrefsHelper
import app.util.toInt
import app.ui.res.ThemeAttrIds
import app.ui.overlay.EmptyStateView
import app.ui.player2.PlayerControls
import app.ui.empty.RefreshListener
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.halo.dtos.modules.HaloKidsTimerModule

class KidsToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerControls {

    /**
     * Every callback defaults to an empty lambda, so invoking one before a caller assigns it does
     * nothing.
     */
    var onMenuClosed: () -> Unit = { }
    var onTimeoutCancelled: () -> Unit = { }
    var onTimeoutReached: () -> Unit = { }
    var onHomeClick: () -> Unit = { }
    var onExitClick: () -> Unit = { }
    var onRefreshClick: () -> Unit = { }
    var onMenuOpened: () -> Unit = { }
    var onTouchClose: () -> Unit = { }

    /**
     * Separate ClickThrottle keys, so home and exit taps are throttled independently of each
     * other.
     */
    private val CLICK_NAME_HOME = "Home"
    private val CLICK_NAME_EXIT = "Exit"

    /**
     * Read by the shade touch listener, hide(), isPlaybackActive() and MenuInterpolator, and
     * written only by animateMenu.
     */
    private var menuOpen = false
    /**
     * Running sum of scrollBy deltas; it is public, so a caller can also reset it directly.
     */
    var currentScroll = 0
    private var scrollRange = 0

    private val errorContainer: FrameLayout
    private val errorText: AppCompatTextView
    private val header: EmptyStateView
    private val border: AppCompatImageView
    private val parentsMenu: KidsParentMenu
    private val shade: View
    private val stars: AppCompatImageView
    private val leftButton: AppCompatImageButton
    private val leftBorder: LinearLayoutCompat
    private val contentText: AppCompatTextView
    /**
     * Set by showLockScreen and cleared by hideTimeout; isShowing() returns it.
     */
    private var locked = false
    private var typeName: String = ""
    private val clickHandler = ClickThrottle()

    /**
     * Yields null when typeName is not exactly a Screen
     * constant name, for example when styleable index 0 was never set.
     */
    override val controls: Screen?
        get() = Screen.values().firstOrNull { it.name == typeName }

    init {
        // Attaching to this view must happen before the findViewById calls below, which search
        // this view's children.
        LayoutInflater.from(context)?.inflate(R.layout.kids_toolbar, this, true)

        // Init views
        errorContainer = findViewById(R.id.errorContainer)
        errorText = findViewById(R.id.errorTextview)
        border = findViewById(R.id.border)
        parentsMenu = findViewById(R.id.parents_menu)
        shade = findViewById(R.id.shade)
        stars = findViewById(R.id.stars)
        leftButton = findViewById(R.id.leftButton)
        leftBorder = findViewById(R.id.leftBorder)
        contentText = findViewById(R.id.contentID)

        // Setup styleable
        attrs?.let {
            // Indexes 0, 1 and 2 below refer to positions in ThemeAttrIds.kidsToolbarAttrs.
            val a = context.theme.obtainStyledAttributes(
                attrs, ThemeAttrIds.kidsToolbarAttrs, 0, 0
            )

            if (a.hasValue(0)) {
                a.getString(0)?.let { typeName = it }
            }

            // If index 2 is true, the home icon is used, the title is hidden and the button is
            // shown. If only index 1 is true, the back icon is used and both the title and the
            // button are shown. If both are false, the button is hidden.
            updateHeader(a.getBoolean(2, false), (a.getBoolean(2, false) || a.getBoolean(1, false)))

            // The TypedArray must be recycled once its values have been read.
            a.recycle()
        }

        // Scroll distance over which the border fades in
        val screenWidth: Int = DeviceUtils.getScreenWidth(context) ?: 1
        val screenHeight = DeviceUtils.getScreenHeight(context) ?: 1
        val size = if (DeviceInfo.isLandscape()) 5 else 3
        // For example, a 1080×1920 screen in portrait gives 1080 / 3 = 360 px; in landscape the
        // smaller side is divided by 5.
        scrollRange = Math.min(screenWidth, screenHeight) / size

        // Although lazy, it is read on the next statement, so the view is created during init.
        // onRetry reads onRefreshClick at tap time, which means a later reassignment takes effect.
        val kidsError by lazy {
            EmptyStateView(context, errorContainer, false, object : RefreshListener() {
                override fun onRetry() {
                    onRefreshClick()
                }
            })
        }

        // Init layout
        header = kidsError.also { it.setHeaderVisibility(GONE) }

        shade.setOnTouchListener { _, ev ->
            if (menuOpen) {
                toggleMenu()
                onTouchClose()
                onMenuClosed()
                true
            } else {
                // Here super is the toolbar's inherited onTouchEvent, so a closed menu leaves
                // touch handling to the layout itself.
                super.onTouchEvent(ev)
            }
        }

        applyTitleTextStyle(contentText)

        parentsMenu.setListener(this)

        leftButton.setOnClickListener {
            queueHomeAction()
        }

        // Initial state
        hideErrorState()
        // Clears the lock without cancelling the kids timer. It still writes
        // settings_kids_timer=false when the default-timer preference is off.
        hideTimeout(true)
    }

    /**
     * The animation is started before menuOpen flips, but its frames run afterwards, so
     * MenuInterpolator sees the new state.
     */
    private fun animateMenu() {
        parentsMenu.animateToggle()
        animate().also {
            it.duration = 300
            it.interpolator = MenuInterpolator()
        }.start()
        menuOpen = !menuOpen
    }

    private fun toggleMenu() {
        animateMenu()
    }

    private fun queueHomeAction() {
        clickHandler.throttleClick(CLICK_NAME_HOME) {
            onHomeClick.invoke()
        }
    }

    /**
     * Update start button
     *
     * @param visible whether the button is shown
     * @param image drawable resource of the button
     */
    fun updateLeftButton(visible: Boolean, image: Int) {
        // VISIBLE is 0 and GONE is 8, so the product is VISIBLE when the converted flag is 0 and
        // GONE when it is 1.
        leftBorder.visibility = (!visible).toInt() * GONE
        leftButton.tint(ContextCompat.getColor(leftButton.context, R.color.mpm_primaryTextColor))
        leftButton.setImageResource(image)
    }

    /**
     * Apply the user preferences for timer setting.
     *
     * @param isKeepReset True to Keep The Timer Reset. False If timer should resume
     */
    fun applyTimerSettings(isKeepReset: Boolean) {
        // Cases: not keep-reset with default on cancels and restarts the timer. Not keep-reset
        // with default off cancels it and clears the flag. Keep-reset with default on does
        // nothing. Keep-reset with default off only clears the flag.
        val defaultTimerOn = PrefsHelper.userPrefs.getBoolean("settings_kids_default_timer", false)
        // If isKeepReset is false, the timer is always cancelled first. It is restarted below only if
        // the default-timer preference is on.
        if (!isKeepReset) {
            (context.applicationContext as BaseApplication).cancelKidsTimer()
        }
        if (!defaultTimerOn) {
            PrefsHelper.userPrefs.edit().putBoolean("settings_kids_timer", false).apply()
        } else if (!isKeepReset) {
            (context.applicationContext as BaseApplication).startKidsTimer()
        }
    }

    /**
     * Returns the toolbar to its normal look: overlay hidden, menu without settings, shade
     * transparent.
     */
    fun hideErrorState() {
        errorContainer.visibility = GONE
        errorText.visibility = GONE
        stars.visibility = GONE
        parentsMenu.refreshMenuWithoutSettings()
        shade.alpha = 0.0f
        header.hideEmptyPage()
    }

    fun updateHeader(isHome: Boolean, showButton: Boolean) {
        updateLeftButton(showButton, if (isHome) R.drawable.icon_home else R.drawable.kids_back)
        // isHome gives GONE; otherwise takeIf yields null and the title becomes VISIBLE.
        contentText.visibility = GONE.takeIf { isHome } ?: VISIBLE
    }

    fun updateBorderAlpha(disabled: Boolean) {
        // The multiply and divide by 100 cancel out. With scrollRange 360 and currentScroll 180,
        // the alpha is 0.5.
        border.alpha = if (disabled) 1.0f else currentScroll * 100f / scrollRange / 100f
    }

    fun scrollBy(dY: Int) {
        currentScroll += dY
        // The value is not clamped here. Scrolling beyond scrollRange gives a value above 1, and a
        // negative sum gives a negative value.
        border.alpha = currentScroll * 100f / scrollRange / 100f
    }

    override fun show() {
        // The exit tap is throttled under its own key, separate from home. The kids timer is
        // cancelled before onExitClick runs.
        clickHandler.throttleClick(CLICK_NAME_EXIT) {
            (context.applicationContext as BaseApplication).cancelKidsTimer()
            onExitClick()
        }
    }

    fun showRefreshState(
        title: String, description: String, reloadBackground: Int,
        reloadTint: Int, onRefresh: () -> Unit
    ) {
        // Replaces the callback that the EmptyStateView retry listener invokes, so the retry
        // button runs onRefresh.
        onRefreshClick = onRefresh

        errorContainer.visibility = VISIBLE
        errorText.visibility = VISIBLE
        stars.visibility = VISIBLE
        parentsMenu.refreshMenuWithSettings()
        // 0.8 is the same ceiling MenuInterpolator uses when it fades the shade.
        shade.alpha = 0.8f
        header.setTitleText(title)
        header.setDetailText(description)
        header.updateLayoutSize()
        header.setErrorImageSize(DensityUtils.dpToPx(239))
        header.setReloadButtonSize(DensityUtils.dpToPx(80), R.drawable.icon_refresh)
        header.setBackground(R.color.transparent)
        header.setTitleStyle(R.color.subtle_grey, 54)
        header.setDetailStyle(R.color.subtle_grey, 19)
        header.setErrorImageHidden(true)
        header.setReloadButtonHidden(true)
        header.setReloadBackground(reloadBackground)
        header.setReloadTint(reloadTint)
        header.hideLoader()
        header.showEmptyPage()
        header.hideLoadingView()
    }

    override fun isShowing(): Boolean {
        return locked
    }

    fun showLockScreen() {
        // The error state is cleared first, and the menu is then switched to its unlock variant.
        hideErrorState()
        locked = true
        // Listeners are notified before the lock overlay is drawn.
        onTimeoutReached()
        errorContainer.visibility = VISIBLE
        errorText.visibility = VISIBLE
        stars.visibility = VISIBLE
        parentsMenu.showUnlockMenu()
        shade.alpha = 0.8f
        header.setTitleText(HaloKidsTimerModule.get().lockTitle)
        header.setDetailText("")
        header.updateLayoutSize()
        header.setErrorImageSize(DensityUtils.dpToPx(239))
        header.setErrorImageUrl(HaloKidsTimerModule.get().clock)
        header.setBackground(R.color.transparent)
        header.setTitleStyle(R.color.subtle_grey, 54)
        header.setDetailStyle(R.color.subtle_grey, 19)
        header.setErrorImageHidden(true)
        // Unlike the refresh state, the reload button stays visible here; its tap goes to the
        // current onRefreshClick.
        header.setReloadButtonHidden(false)
        header.hideLoader()
        header.showEmptyPage()
        header.hideLoadingView()
    }

    override fun hide() {
        // While locked, closing the menu does not fire onMenuClosed. The toggle itself always runs
        // after the callback.
        if (menuOpen) {
            if (!isShowing()) onMenuClosed()
        } else {
            onMenuOpened()
        }
        toggleMenu()
    }

    override fun isPlaybackActive(): Boolean {
        return menuOpen
    }

    /**
     * Clears the lock and notifies listeners before the timer settings are reapplied and the
     * overlay is hidden.
     */
    override fun hideTimeout(isKeepReset: Boolean) {
        locked = false
        onTimeoutCancelled()
        applyTimerSettings(isKeepReset)
        header.hideEmptyPage()
        errorContainer.visibility = GONE
        errorText.visibility = GONE
        stars.visibility = GONE
        parentsMenu.refreshMenuWithoutSettings()
        shade.alpha = 0.0f
        (BaseApplication.getInstance()).clearKidsTimerFinished()
        header.showLoadingView()
    }

    /**
     * Toggles the menu whatever its current state, so it opens a closed menu.
     */
    override fun reset() {
        toggleMenu()
    }

    fun setTitle(s: String) {
        contentText.text = s
    }

    /**
     * Used as a per-frame hook: it fades the shade and returns the input unchanged.
     */
    private inner class MenuInterpolator : LinearInterpolator() {

        override fun getInterpolation(input: Float): Float {
            // After opening, progress runs from 0 to 1; after closing, it runs from 1 to 0.
            val progress = if (menuOpen) input else 1 - input

            // Only fade the shade when no error state is shown
            if (errorContainer.visibility == GONE) {
                // Capped at 0.8, the shade alpha used by the error and lock states.
                shade.alpha = Math.min(progress, .8f)
            }

            return super.getInterpolation(input)
        }
    }
}
