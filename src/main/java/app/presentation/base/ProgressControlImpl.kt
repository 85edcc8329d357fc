/*
 * A single object, so every caller reads and writes one shared progress state.
 */
package app.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

public object ProgressControlImpl: ProgressControl {
    private val progressVisibleMutable = MutableLiveData<Boolean>()
    override val progressVisible: LiveData<Boolean> = progressVisibleMutable

    override fun setProgressVisible(visible: Boolean) {
        // Uses setValue, so it must run on the main thread, unlike the postValue calls in the
        // other view models.
        progressVisibleMutable.value = visible
    }

    private val progressMutable = MutableLiveData<Float>()
    override val progress: LiveData<Float> = progressMutable

    override fun setProgress(progress: Float) {
        progressMutable.value = progress
    }
}
