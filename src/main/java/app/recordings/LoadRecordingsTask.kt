/*
 * Reads recordings for one id from the recordings database and wraps them in a Result. Null input
 * gives an error Result with no data.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.RecordingModel

class LoadRecordingsTask(private val id: Long) : BaseInteractor<Long?, Array<RecordingModel>>() {

    override fun execute(id: Long?): Result<Array<RecordingModel>> {

        return if (id == null) {
            Result(error = Exception())

        } else {
            try {
                // Queries by the id given at construction; the argument only guards against null.
                val recordings =
                    RecordingsDatabase.getDatabase().recordingDao().getArrayById(this.id) as Array<RecordingModel>
                Result(data = recordings)

            } catch (exception: Throwable) {

                // An error paired with an empty array makes LoadRecordingsCallback call only
                // onComplete.
                Result(
                    data = arrayOf(),
                    error = Exception(exception.localizedMessage)
                )
            }
        }
    }
}
