/*
 * Converts recording network models with Recording.fromRecordingModel and inserts them all into
 * the recordings database. It reports true once the insert returns.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import app.recordings.model.Recording
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.RecordingModel

class SaveRecordingsTask :
    BaseInteractor<Array<RecordingModel>?, Boolean>() {

    override fun execute(models: Array<RecordingModel>?): Result<Boolean> {

        return try {

            if (models == null) {

                // Null input is not treated as an error here; it gives data false, so
                // SaveRecordingsCallback calls onFailure.
                Result(data = false)

            } else {
                RecordingsDatabase.getDatabase().recordingDao().insertAll(models.map {
                    Recording.fromRecordingModel(
                        it
                    )
                }.toList())
                Result(data = true)
            }

        } catch (exception: Throwable) {

            // Any failure during conversion or insert is printed and reported as false, with no
            // error set.
            exception.printStackTrace()
            Result(data = false)
        }
    }
}
