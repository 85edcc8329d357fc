/*
 * Manages two full-size overlays that are added to and removed from insertPoint: a loading view
 * and an error view. showErrorView replaces any existing error view with a new one that fades in,
 * and the error setters fill only the current one, doing nothing until it exists. A flag records
 * the loading state, so updateLoading acts only on a change. Any change removes the error view;
 * turning loading on adds a new loading view, and turning it off removes that view and runs the
 * optional callback.
 */
package app.ui.overlay

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import app.model.error.ErrorInfo
import app.ui.empty.EmptyStageView
import app.ui.empty.RefreshListener
import com.telfort.mobile.android.R
import nl.briberel.app.views.loading.LoadingView
import nl.briberel.halo.dtos.modules.core.Error

class StateOverlay (private val context: Context, private val insertPoint: ViewGroup, private var refreshListener: RefreshListener?) {

    /**
     * updateLoading compares against this flag, so a repeated call with the same value returns
     * early without touching any views.
     */
    private var loading = false
    private var loadingView: LoadingView? = null
    private var errorView: EmptyStageView? = null
    private var autoShow: Boolean = false

    fun dismissError() {
        errorView?.refreshLayout()
    }

    fun isLoading(): Boolean {
        return this.loading
    }

    fun showErrorView() {
        errorView?.let {
            insertPoint.removeView(it)
        }
        // Starts at alpha 0 and is animated to 1 over 300 ms after it is added at full size.
        errorView = EmptyStageView(context)
        errorView?.apply {
            if (autoShow) {
                showCloseButton()
            }
            alpha = 0f
            setHeaderView(insertPoint)
            setBackgroundColor(context.resources.getColor(R.color.cinematic_black))
            refreshListener?.let { setRefreshListener(it) }
            insertPoint.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            animate().alpha(1f).duration = 300
        }
    }

    fun applyError(error: Error?) {
        if (error != null) {
            errorView?.apply {
                setTitleText(error.title)
                setDetailText(error.getMessageWithCode())
            }
        }
    }

    fun showError(error: Error, plain: Boolean) {
        if (plain) {
            errorView?.setTitleText(error.title)
            errorView?.setDetailText(error.errorMessage)
        } else {
            applyError(error)
        }
    }

    /**
     * Appends the code in parentheses when withCode is set, so message Failed with code 42 reads
     * Failed (42). A severity of 0 or an empty icon color skips those setters, and
     * Color.parseColor throws on a malformed color string.
     */
    fun showErrorInfo(error: ErrorInfo, withCode: Boolean) {
        errorView?.apply {
            setTitleText(error.getTitle())
            setDetailText(error.getMessage() + if (withCode) " (${error.getCode()})" else "")
            if (error.getSeverity() != 0) {
                setErrorImage(error.getSeverity())
            }
            if (error.getIconColor().isNotEmpty()) {
                setIconColor(Color.parseColor(error.getIconColor()))
            }
        }
    }

    fun setLoading(loading: Boolean) {
        setLoadingWithCallback(loading)
    }

    fun setLoadingWithCallback(loading: Boolean, runnable: Runnable? = null) {
        updateLoading(loading, false, runnable)
    }

    /**
     * Only setLoadingWithCallback calls this, always with dim false, so the opaque background is
     * chosen.
     */
    private fun updateLoading(loading: Boolean, dim: Boolean, runnable: Runnable?) {
        if (this.loading == loading) {
            return
        }
        errorView?.also {
            insertPoint.removeView(it)
        }
        this.loading = loading
        if (!loading) {
            // loadingView still refers to the removed view after this, until the next turn-on
            // replaces it.
            loadingView?.let {
                insertPoint.removeView(it)
                runnable?.run()
            }
        } else {
            loadingView = LoadingView(insertPoint.context).apply {
                alpha = 1f
                setBackgroundColor(context.resources.getColor(if (dim) { R.color.cinematic_black_alpha50 } else { R.color.cinematic_black }))
                insertPoint.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

}
