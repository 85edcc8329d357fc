/*
 * Adapts a Result of recordings to a Callback. An error only calls onComplete; otherwise accept
 * gets the array, or an empty one when data is null.
 */
package app.recordings

import app.interactor.Result
import o.a.c.l.callback.Callback
import nl.briberel.network.dtos.recordings.RecordingModel

class LoadRecordingsCallback(private val callback: Callback<in Array<RecordingModel>>) :
    (Result<Array<RecordingModel>>) -> Unit {

    override fun invoke(result: Result<Array<RecordingModel>>) {

        if (result.error != null) {
            callback.onComplete()

        } else {

            callback.accept(result.data ?: arrayOf())
        }
    }
}
