package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import app.content.model2.Result

/**
 * Delegate that loads recordings.
 */
interface RecordingsViewModelDelegate {

    /**
     * Get the recordings as a [Result]
     */
    fun getRecordings(): LiveData<Result<List<RecordingItem>>>

}
