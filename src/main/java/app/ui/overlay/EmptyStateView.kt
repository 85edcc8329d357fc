/*
 * Inflates a combined loading and empty-state layout, attaches it to the insertPoint container
 * during construction, and offers chainable setters that return the same instance so callers can
 * fill and style it in one expression. The loader and the empty page are separate children of the
 * inflated root. showLoader, showEmptyPage, showLoaderOnly, hideLoader and animateLoader switch
 * their visibility, and isEmptyPageVisible decides how a fade-out in animateLoader ends. Fields
 * and init blocks rely on each other's declaration order. An optional refresh listener wires both
 * the reload and back buttons, and setBackClickAction can later replace the back handler.
 */
package app.ui.overlay

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.parental.util.DeviceUtils
import app.parental.util.isGone
import app.ui.res.ViewIds
import app.ui.empty.RefreshListener
import app.util.ImageLoader
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.halo.dtos.modules.core.Error

class EmptyStateView(
    private val context: Context,
    private val insertPoint: ViewGroup,
    hasHeader: Boolean = false,
    private var listener: RefreshListener? = null,
) {

    /**
     * Inflated without a parent so the second init block can add it to insertPoint; every other
     * view reference below is found inside it.
     */
    private var loadingView: View = LayoutInflater.from(context).inflate(R.layout.loading_noresults_view, null)

    /**
     * Header and empty page are cached here, while the methods below look up the loader and
     * empty-page children through ViewIds on each call.
     */
    private val headerView = loadingView.findViewById<EpgHeaderView>(R.id.headerView)
    private val emptyPage = loadingView.findViewById<RelativeLayout>(R.id.empty_page)

    /**
     * These lookups go through headerView, so they must stay below its declaration; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val backButton = headerView.findViewById<AppCompatImageView>(R.id.back_button).apply { isGone(true) }
    private val headerTitle = headerView.findViewById<TextView>(R.id.header_title).apply { isGone(true) }

    /**
     * Needs only headerView, so it can sit before the remaining lookups but must stay below
     * headerView's declaration.
     */
    init {
        headerView.findViewById<AppCompatImageView>(R.id.close_button).isGone(true)
        headerView.isGone(false)
    }

    private val errorImage = loadingView.findViewById<AppCompatImageView>(R.id.graphic_error_img)
    private val titleText = loadingView.findViewById<TextView>(R.id.empty_stage_page_title_text)
    private val detailText = loadingView.findViewById<TextView>(R.id.empty_stage_page_detail_text)
    private val reloadButton = loadingView.findViewById<FloatingActionButton>(R.id.reload_btn)

    /**
     * Must follow the declarations above because it uses reloadButton, backButton and errorImage;
     * with no listener, neither button gets a click handler here.
     */
    init {
        listener?.let {
            reloadButton.setOnClickListener(ReloadClickListener(it))
            backButton.setOnClickListener(BackClickListener(it))
        }
        errorImage.setImageResource(R.drawable.graphic_error)
        // Because the view is added in init, each construction attaches a new layout to
        // insertPoint, and nothing in this class removes it again.
        insertPoint.addView(loadingView)
        setDefaultBackground()
    }

    /**
     * withCode picks getMessageWithCode over the plain errorMessage for the detail line; the title
     * is set either way.
     */
    fun setError(error: Error, withCode: Boolean): EmptyStateView {
        setTitleText(error.title)
        setDetailText(if (withCode) error.getMessageWithCode() else error.errorMessage)
        return this
    }

    /**
     * A non-null title is written into the header and passed to isGone(false); null only calls
     * isGone(true) and leaves the previous text in place.
     */
    fun setHeaderTitle(title: String?): EmptyStateView {
        title?.let {
            headerTitle.isGone(false)
            headerTitle.text = it
        }
        title ?: headerTitle.isGone(true)
        return this
    }

    /**
     * Takes a raw View visibility constant such as View.GONE and applies it to the whole header.
     */
    fun setHeaderVisibility(visibility: Int) {
        headerView.visibility = visibility
    }

    fun hideLoadingView() {
        loadingView.isGone(false)
    }

    fun setErrorImageHidden(hidden: Boolean): EmptyStateView {
        errorImage.isGone(!hidden)
        return this
    }

    fun setReloadButtonHidden(hidden: Boolean): EmptyStateView {
        reloadButton.isGone(!hidden)
        return this
    }

    /**
     * Makes the root and the loader visible without touching the empty page, so both children can
     * end up visible together.
     */
    fun showLoader(): EmptyStateView {
        loadingView.visibility = View.VISIBLE
        loadingView.findViewById<RelativeLayout>(ViewIds.loader).visibility = View.VISIBLE
        return this
    }

    fun setLoadingAlpha(alpha: Float) {
        loadingView.alpha = alpha
    }

    fun setLoadingBackground(color: Int) {
        loadingView.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    fun setErrorImageUrl(url: String): EmptyStateView {
        ImageLoader.loadUrlImage(errorImage, url, null)
        return this
    }

    /**
     * Takes an already resolved color int, unlike setBackground and setLoadingBackground, which
     * resolve a resource id through ContextCompat.
     */
    fun setReloadBackground(color: Int): EmptyStateView {
        reloadButton.setBackgroundColor(color)
        return this
    }

    /**
     * Also takes a resolved color int, but tints the button's image through a single-color
     * ColorStateList instead of setting its background.
     */
    fun setReloadTint(color: Int): EmptyStateView {
        ImageViewCompat.setImageTintList(
            reloadButton, ColorStateList.valueOf(color)
        )
        return this
    }

    /**
     * Leaves the root's visibility unchanged, so after hideLoader has set the root to GONE,
     * nothing appears until the root is shown again.
     */
    fun showEmptyPage(): EmptyStateView {
        loadingView.findViewById<RelativeLayout>(ViewIds.loader).visibility = View.GONE
        loadingView.findViewById<RelativeLayout>(ViewIds.emptyPage).visibility = View.VISIBLE
        return this
    }

    /**
     * Fades the loader over duration milliseconds by writing alpha from the animation fraction in
     * an update listener, not through a property target. With visible false, a fraction of 0.25
     * gives alpha 0.75.
     */
    fun animateLoader(visible: Boolean, duration: Long = 300) {
        loadingView.findViewById<RelativeLayout>(ViewIds.loader).also { view ->
            view.animate().also {
                it.duration = duration
                it.setUpdateListener { valueAnimator ->
                    view.alpha = if (visible) {
                        valueAnimator.animatedFraction
                    } else {
                        1 - (valueAnimator.animatedFraction)
                    }
                }
                it.setListener(object : Animator.AnimatorListener {
                    // Resets alpha to the starting value and makes the root and loader visible, so
                    // a fade-out also briefly shows a loader that was hidden.
                    override fun onAnimationStart(animation: Animator) {
                        view.alpha = if (visible) {
                            0f
                        } else {
                            1f
                        }
                        loadingView.visibility = View.VISIBLE
                        view.visibility = View.VISIBLE
                    }

                    // After a fade-in the loader stays visible. After a fade-out with the empty
                    // page showing, the loader stays visible at alpha 0 and the cached emptyPage
                    // is set visible. Otherwise the root and the loader go GONE.
                    override fun onAnimationEnd(animation: Animator) {
                        if (visible) {
                            view.visibility = View.VISIBLE
                        } else {
                            if (isEmptyPageVisible()) {
                                emptyPage.visibility = View.VISIBLE
                            } else {
                                loadingView.visibility = View.GONE
                                view.visibility = View.GONE
                            }
                        }
                    }

                    // Cancel does nothing, so a cancelled fade leaves alpha at whatever fraction
                    // it had reached.
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                it.start()
            }
        }
    }

    fun showLoadingView() {
        loadingView.isGone(true)
    }

    fun hideEmptyPage() {
        loadingView.findViewById<RelativeLayout>(ViewIds.emptyPage).visibility = View.GONE
    }

    /**
     * Setting the root to GONE also hides the empty page, though the empty page keeps its own
     * visibility value.
     */
    fun hideLoader(): EmptyStateView {
        loadingView.visibility = View.GONE
        loadingView.findViewById<RelativeLayout>(ViewIds.loader).visibility = View.GONE
        return this
    }

    /**
     * Only VISIBLE counts, so INVISIBLE reads as false here; animateLoader calls this to choose
     * the end state of a fade-out.
     */
    fun isEmptyPageVisible(): Boolean {
        return loadingView.findViewById<RelativeLayout>(ViewIds.emptyPage).visibility == View.VISIBLE
    }

    fun isLoaderVisible(): Boolean {
        return loadingView.findViewById<RelativeLayout>(ViewIds.loader).visibility == View.VISIBLE
    }

    fun showLoaderOnly(): EmptyStateView {
        loadingView.findViewById<RelativeLayout>(ViewIds.loader).visibility = View.VISIBLE
        loadingView.findViewById<RelativeLayout>(ViewIds.emptyPage).visibility = View.GONE
        return this
    }

    /**
     * color is a color resource id resolved with the constructor context, and size is in scaled
     * pixels, so 14 becomes 14sp.
     */
    fun setDetailStyle(color: Int, size: Int): EmptyStateView {
        detailText.setTextColor(ContextCompat.getColor(context, color))
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        return this

    }

    /**
     * size is applied to both width and height in pixels. The cast throws ClassCastException if
     * the image's parent is not a RelativeLayout, and reassigning layoutParams is what requests
     * the new layout.
     */
    fun setErrorImageSize(size: Int): EmptyStateView {
        (errorImage.layoutParams as RelativeLayout.LayoutParams).apply {
            width = size
            height = size
            errorImage.layoutParams = this
        }
        return this
    }

    /**
     * Applies the same square resize as setErrorImageSize, then swaps the button's drawable for
     * drawableRes.
     */
    fun setReloadButtonSize(size: Int, drawableRes: Int): EmptyStateView {
        (reloadButton.layoutParams as RelativeLayout.LayoutParams).apply {
            width = size
            height = size
            reloadButton.layoutParams = this
            reloadButton.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
        }
        return this
    }

    fun setTitleStyle(color: Int, size: Int): EmptyStateView {
        titleText.setTextColor(ContextCompat.getColor(context, color))
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        return this
    }

    /**
     * A non-null action calls isGone(false) and replaces any listener set in init with the lambda;
     * null calls isGone(true) but keeps the previous click listener.
     */
    fun setBackClickAction(action: (() -> Unit)?): EmptyStateView {
        action?.let {
            backButton.isGone(false)
            backButton.setOnClickListener { action.invoke() }
        }
        action ?: backButton.isGone(true)
        return this
    }

    /**
     * Called from init, so each new instance starts with this background until setBackground or
     * setLoadingBackground changes it.
     */
    fun setDefaultBackground(): EmptyStateView {
        setBackground(R.color.epg_cinematic_black)
        return this
    }

    /**
     * Resolves the color through insertPoint's context, while setLoadingBackground uses the
     * constructor context; both paint the root.
     */
    fun setBackground(color: Int): EmptyStateView {
        loadingView.setBackgroundColor(ContextCompat.getColor(insertPoint.context, color))
        return this
    }

    /**
     * Sizes the empty page to the full screen reported by DeviceUtils, falling back to 1 pixel on
     * any side where the value is null.
     */
    fun updateLayoutSize(): EmptyStateView {
        emptyPage.also {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                width = DeviceUtils.getScreenWidth(context) ?: 1
                height = DeviceUtils.getScreenHeight(context) ?: 1
                it.layoutParams = this
            }
        }
        return this
    }

    fun setDetailText(message: String): EmptyStateView {
        detailText.text = message
        return this
    }

    fun setTitleText(title: String): EmptyStateView {
        titleText.text = title
        return this
    }
}
