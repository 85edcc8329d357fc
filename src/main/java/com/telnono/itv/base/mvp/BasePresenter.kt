package com.telnono.itv.base.mvp

/**
 * Implementation of {@link Presenter} for internal use.
 *
 * @param <T> the view this presenter will be using.
 */
abstract class BasePresenter<T : MvpView> : Presenter<T>() {

    /**
     * Base mvp view for general purposes
     */
    protected var view: T? = null
        private set

    /**
     * checks if the presenter has a view
     *
     * @return if has a view or not
     */
    fun hasView(): Boolean {
        return view != null
    }

    /**
     * Attach the view to be used.
     *
     * @param view the view
     */
    override fun attachView(view: T) {
        // The view is set before the callback runs, so hasView() is already true inside
        // onViewAttached().
        this.view = view
        (getViewCallback())?.apply {
            onViewAttached()
        }
    }

    /**
     * detach the view
     */
    override fun detachView() {
        // The view is cleared before onViewDetached() runs, so that callback sees hasView() as
        // false.
        view = null
        (getViewCallback())?.apply {
            onViewDetached()
        }
    }

    /**
     * Returns null by default, so attach and detach skip the callbacks unless a subclass overrides
     * this.
     */
    open fun getViewCallback(): BaseModel? {
        return null
    }

    /**
     * Checks if the view is attached
     */
    fun checkViewAttached() {
        // Throws rather than returning a flag, so callers continue only while a view is set.
        if (!hasView()) {
            throw NotAttachedException()
        }
    }

    class NotAttachedException : RuntimeException("Please call Presenter.attachView(MvpView) before requesting data to the Presenter")
}
