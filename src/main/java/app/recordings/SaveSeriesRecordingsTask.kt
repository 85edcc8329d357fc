/*
 * Converts series recording models with SeriesRecording.fromSeriesRecordingModel and inserts them
 * through recordingTaskDao. It reports true once the insert returns.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import app.recordings.model.SeriesRecording
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.SeriesRecordingModel

class SaveSeriesRecordingsTask(private val series: Array<SeriesRecordingModel>) :
    BaseInteractor<Array<SeriesRecordingModel>?, Boolean>() {

    // Stores the series given at construction; the argument only guards against null.
    override fun execute(models: Array<SeriesRecordingModel>?): Result<Boolean> {

        return try {

            if (models == null) {

                // A null argument gives data false even when the constructor array holds series.
                Result(data = false)

            } else {
                RecordingsDatabase.getDatabase().recordingTaskDao().insertAll(series.map {
                    SeriesRecording.fromSeriesRecordingModel(
                        it
                    )
                }.toList())
                Result(data = true)
            }

        } catch (exception: Throwable) {

            // Conversion or insert failures are printed and become data false, which
            // SaveSeriesRecordingsCallback reports as onFailure.
            exception.printStackTrace()
            Result(data = false)
        }
    }
}
