package app.recordings

import app.network.DataCallback
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.recordings.RecordingModel

class LoadRecordingsNetworkCallback(private val callback: DataCallback<Array<RecordingModel>>) :
    NetworkCallback<AvsResponse<ResultObj<RecordingModel>>> {

    override fun onData(
        data: AvsResponse<ResultObj<RecordingModel>>,
        headers: HashSet<String>?
    ) {

        // If resultObj or containers is null, neither onSuccess nor onFailure is called.
        data.resultObj?.containers?.let {
            callback.onSuccess(it.toTypedArray())
        }
    }

    override fun onFailure(errorCode: String, extra: Any?) {

        // Only the error code is forwarded; extra is dropped.
        callback.onFailure(errorCode)
    }
}
