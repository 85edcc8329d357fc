/*
 * Deletes recordings by id from the recordings database and wraps the outcome in a Result.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import nl.briberel.core.database.recordings.RecordingsDatabase

class DeleteRecordingsTask : BaseInteractor<Array<Long>?, Boolean>() {

    override fun execute(ids: Array<Long>?): Result<Boolean> {

        return if (ids == null) {
            // Null ids give an error Result with no data and no message.
            Result(error = Exception())

        } else {
            try {

                RecordingsDatabase.getDatabase().recordingDao().deleteAll(ids)
                Result(true)

            } catch (exception: Throwable) {

                // A failure sets data to false and keeps only the original message, not the cause.
                Result(data = false, error = Exception(exception.localizedMessage))
            }
        }
    }
}
