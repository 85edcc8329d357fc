/*
 * Lets Moshi carry AssetStatus as a JSON string: reading delegates to AssetStatus.parse, and
 * writing emits its name.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class RecordingStatusAdapter {
    @FromJson
    fun recordingStatusFromJson(recordingStatus: String): RecordingModel.AssetStatus =
        RecordingModel.AssetStatus.parse(recordingStatus)

    @ToJson
    fun recordingStatusToJson(recordingStatus: RecordingModel.AssetStatus): String =  recordingStatus.name
}
