/*
 * Turns the series recordings network response into a DataCallback result. On data it passes the
 * containers of resultObj as an array, and on failure it passes the error code.
 */
package app.recordings

import app.network.DataCallback
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.recordings.SeriesRecordingModel

class LoadSeriesNetworkCallback(private val callback: DataCallback<Array<SeriesRecordingModel>>) :
    NetworkCallback<AvsResponse<ResultObj<SeriesRecordingModel>>> {

    override fun onData(
        data: AvsResponse<ResultObj<SeriesRecordingModel>>,
        headers: HashSet<String>?
    ) {

        // A response without resultObj holds no series recordings, so it is an empty success.
        callback.onSuccess((data.resultObj?.containers ?: emptyList()).toTypedArray())
    }

    /**
     * The extra value is dropped, so only the error code reaches the DataCallback.
     */
    override fun onFailure(errorCode: String, extra: Any?) {

        callback.onFailure(errorCode)
    }
}
