/*
 * Base presenter that holds its view only between onModelChanged and onLoad, which clears it. It
 * disposes all collected Rx subscriptions in onCleared.
 */
package nl.briberel.app.base.presenters

import app.presentation.base.BasePresenterViewModel
import app.presentation.base.ViewModelMarker
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<T : ViewModelMarker> : BasePresenterViewModel<T>() {

    val disposables = CompositeDisposable()
    protected var view: T? = null

    override fun onCleared() {
        super.onCleared()
        // After dispose, any disposable later added to this CompositeDisposable is disposed at
        // once.
        disposables.dispose()
    }

    override fun onModelChanged(view: T) {
        this.view = view
    }

    override fun onLoad() {
        view = null
    }

    protected fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

    /**
     * Silently skips the action when no view is held, whereas checkViewAttached throws in that
     * case.
     */
    protected fun withView(run: (T) -> Unit) {
        view?.let(run)
    }

    protected val isViewAttached: Boolean
        get() = view != null

    class MvpViewNotAttachedException : RuntimeException(
            "Please call Presenter.attachView(MvpView) before requesting data to the Presenter")
}
