/*
 * Adapts a Result<Boolean> to a Callback. An error only calls onComplete; otherwise accept gets
 * the data, with null read as false.
 */
package app.recordings

import app.interactor.Result
import o.a.c.l.callback.Callback

class DeleteRecordingsCallback(
    private val callback: Callback<in Boolean>
) : (Result<Boolean>) -> Unit {

    override fun invoke(result: Result<Boolean>) {

        if (result.error != null) {

            callback.onComplete()

        } else {

            callback.accept(result.data ?: false)
        }
    }
}
