/*
 * Maps a save Result to a SessionLoader listener. It calls onSuccess only when data is true and
 * onFailure otherwise, including when data is null.
 */
package app.recordings

import app.interactor.Result
import app.main.SessionLoader

class SaveRecordingsCallback(
    private val callback: SessionLoader.Listener
) : (Result<Boolean>) -> Unit {

    override fun invoke(result: Result<Boolean>) {

        if (result.data == true) {
            callback.onSuccess()

        } else {

            callback.onFailure()
        }
    }
}
