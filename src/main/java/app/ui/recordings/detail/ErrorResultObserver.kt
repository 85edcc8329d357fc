/*
 * Turns a stream of Result<Unit> into a Unit signal on the mediator, emitting only for
 * Result.Error and ignoring other results.
 */
package app.ui.recordings.detail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.content.model2.Result

class ErrorResultObserver(
    private val mediator: MediatorLiveData<Unit>
) : Observer<Result<Unit>> {
    override fun onChanged(result: Result<Unit>) {
        if (result is Result.Error) {
            mediator.value = Unit
        }
    }
}
