/*
 * Reads the series recordings for a series id through recordingTaskDao and wraps them in a Result.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.SeriesRecordingModel

class LoadSeriesRecordingsTask : BaseInteractor<Long?, Array<SeriesRecordingModel>>() {

    override fun execute(id: Long?): Result<Array<SeriesRecordingModel>> {

        return if (id == null) {
            // Null input gives an error Result with no data.
            Result(error = Exception())

        } else {
            try {
                // The cast is checked at runtime, and a mismatch is caught below the same as a
                // failed query.
                val recordings =
                    RecordingsDatabase.getDatabase().recordingTaskDao().getArrayBySeriesId(id) as Array<SeriesRecordingModel>
                Result(data = recordings)

            } catch (exception: Throwable) {

                // An error paired with an empty array makes LoadSeriesRecordingsCallback call only
                // onComplete.
                Result(
                    data = arrayOf(),
                    error = Exception(exception.localizedMessage)
                )
            }
        }
    }
}
