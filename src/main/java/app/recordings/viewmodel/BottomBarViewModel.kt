/*
 * Tracks whether the bottom-bar progress indicator is visible and how far it has progressed. Every
 * read and write is forwarded to a ProgressControl delegate. The presenter lifecycle hooks are
 * empty, so this state changes only through the two setters.
 */
package app.recordings.viewmodel

import androidx.lifecycle.LiveData

import app.presentation.base.BasePresenterViewModel
import app.presentation.base.ProgressControl
import app.presentation.base.ProgressControlImpl
import app.presentation.base.ViewModelMarker

/**
 * The default delegate is a single shared object, so every instance built without an argument
 * reads and writes the same progress.
 */
class BottomBarViewModel(private val bottomBarViewModelDelegate: ProgressControl = ProgressControlImpl) :
    BasePresenterViewModel<ViewModelMarker>(), ProgressControl {

    override val progressVisible: LiveData<Boolean>
        get() = bottomBarViewModelDelegate.progressVisible

    override val progress: LiveData<Float>
        get() = bottomBarViewModelDelegate.progress

    override fun onModelChanged(view: ViewModelMarker) {
    }

    override fun onLoad() {
    }

    override fun setProgressVisible(progressVisible: Boolean) {
        bottomBarViewModelDelegate.setProgressVisible(progressVisible)
    }

    override fun setProgress(progress: Float) {
        bottomBarViewModelDelegate.setProgress(progress)
    }
}
