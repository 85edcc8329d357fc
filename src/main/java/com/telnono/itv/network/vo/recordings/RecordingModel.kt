/*
 * RecordingModel holds one recorded programme and fills itself by streaming a Gson JsonReader
 * through parseContainer, which reads a "channel", a "metadata" and an "assets" section and skips
 * any other key. The companion containerParser starts from a default instance, so the lists begin
 * empty before parsing adds to them. The time helpers compare the current clock with the window
 * that runs from recordingStartTime to recordingStartTime plus stopDeltaTime. The status helpers
 * read assetsStatus, which parsing copies from the master SD DASH asset. equals and hashCode cover
 * the same subset of fields.
 */
package com.telnono.itv.network.vo.recordings

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.telnono.itv.network.vo.AvsAsset
import com.telnono.itv.network.vo.BaseContent
import com.telnono.itv.network.vo.ContainerParseable
import com.telnono.itv.network.vo.ContentSubtype
import com.telnono.itv.network.vo.ContentType
import java.io.Serializable
import java.util.Calendar

/**
 *
 * The recording object.
 *
 */
@Keep
data class RecordingModel(
        override var contentId: Long = 0L,
        override var contentType: ContentType = ContentType.RECORDING,
        override var pcRatings: MutableList<String> = mutableListOf(),
        override var seriesId: Long = 0,
        override var title: String = "",
        override var episodeNumber: Int = 0,
        override var pcLevel: Int = 0,
        override var channelId: Int = 0,
        override var options: MutableList<String> = mutableListOf(),
        override var airingStartTime: Long = 0L,
        override var airingEndTime: Long = 0L,
        override var duration: Int = (airingEndTime - airingStartTime).toInt(),
        override var pictureUrl: String = "",
        var contentSubtype: ContentSubtype = ContentSubtype.UNKNOWN,
        var liveContentId: Long = 0L,
        var recordingStartTime: Long = 0L,
        var startDeltaTime: Long = 0L,
        var stopDeltaTime: Long = 0L,
        var programStartTime: Long = 0L,
        var assetsStatus: AssetStatus = AssetStatus.UNKNOWN,
        var longDescription: String = "",
        var actors: MutableList<String> = mutableListOf(),
        var directors: MutableList<String> = mutableListOf(),
        var anchors: MutableList<String> = mutableListOf(),
        var assetId:Long=0
) : BaseContent(), ContainerParseable<RecordingModel>, Serializable {


    /**
     * Static entry point, exposed to Java through JvmStatic, that parses one recording JSON object
     * into a new RecordingModel and returns it.
     */
    companion object {
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): RecordingModel = RecordingModel().parseContainer(jsonReader)
    }



    /**
     * Equality covers only the fields checked below. Two recordings that differ only in
     * episodeNumber, the airing times, assetsStatus, assetId, longDescription or the actors,
     * directors and anchors lists compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact runtime class must match, so an instance of a subclass is never equal to a
        // plain RecordingModel, even with identical fields.
        if (javaClass != other?.javaClass) {
            return false
        }

        // Smart cast, which is safe here because the class check above has already returned false
        // for null or any other type.
        other as RecordingModel

        if (contentId != other.contentId) {
            return false
        }
        if (contentType != other.contentType) {
            return false
        }
        if (contentSubtype != other.contentSubtype) {
            return false
        }
        if (title != other.title) {
            return false
        }
        // The list comparisons go element by element and in order, so the same ratings in a
        // different order make the recordings unequal.
        if (pcRatings != other.pcRatings) {
            return false
        }
        if (duration != other.duration) {
            return false
        }
        if (pictureUrl != other.pictureUrl) {
            return false
        }
        if (options != other.options) {
            return false
        }
        if (seriesId != other.seriesId) {
            return false
        }
        if (pcLevel != other.pcLevel) {
            return false
        }
        if (channelId != other.channelId) {
            return false
        }
        if (liveContentId != other.liveContentId) {
            return false
        }
        if (recordingStartTime != other.recordingStartTime) {
            return false
        }
        if (startDeltaTime != other.startDeltaTime) {
            return false
        }
        if (stopDeltaTime != other.stopDeltaTime) {
            return false
        }
        if (programStartTime != other.programStartTime) {
            return false
        }
        if (duration != other.duration) {
            return false
        }
        return true
    }

    /**
     * Uses the same fields as equals, so objects that compare equal always give the same hash.
     * Each step multiplies the running value by 31 and adds the next field's hash, and Int
     * overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = contentId.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + contentSubtype.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + pcRatings.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + pictureUrl.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + seriesId.hashCode()
        // pcLevel is already an Int, so its value is added directly. For example, a running result
        // of 2 and a pcLevel of 5 give 31 * 2 + 5 = 67.
        result = 31 * result + pcLevel
        result = 31 * result + channelId.hashCode()
        result = 31 * result + liveContentId.hashCode()
        result = 31 * result + recordingStartTime.hashCode()
        result = 31 * result + startDeltaTime.hashCode()
        result = 31 * result + stopDeltaTime.hashCode()
        result = 31 * result + programStartTime.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    /**
     * Lists every constructor property, including those that equals ignores, so two equal
     * recordings can print differently.
     */
    override fun toString(): String {
        return "RecordingModel(contentId=$contentId, contentType=$contentType, pcRatings=$pcRatings, seriesId=$seriesId, title=$title, episodeNumber=$episodeNumber, pcLevel=$pcLevel, channelId=$channelId, options=$options, airingStartTime=$airingStartTime, airingEndTime=$airingEndTime, duration=$duration, pictureUrl=$pictureUrl, contentSubtype=$contentSubtype, liveContentId=$liveContentId, recordingStartTime=$recordingStartTime, startDeltaTime=$startDeltaTime, stopDeltaTime=$stopDeltaTime, programStartTime=$programStartTime, assetsStatus=$assetsStatus, longDescription=$longDescription, actors=$actors, directors=$directors, anchors=$anchors, assetId=$assetId)"
    }


    /**
     * This will tel if is recording now
     */
    fun isRecordingNow(): Boolean {
        // Reads the device clock in epoch milliseconds, so the stored times must use the same unit
        // and epoch.
        val timeInMillis = Calendar.getInstance().timeInMillis
        // Both bounds are strict. With a start of 1000 and a stopDeltaTime of 500, the result is
        // true at 1200 and false at 1000 and at 1500. At exactly 1500, isFinished is also false
        // because it uses a strict less-than.
        return recordingStartTime < timeInMillis && (recordingStartTime + stopDeltaTime) > timeInMillis
    }

    /**
     * Check if this recording should be recorded in the future
     */
    fun isFutureRecording() = recordingStartTime > Calendar.getInstance().timeInMillis

    /**
     * Check if the recording is finished
     */
    fun isFinished() = (recordingStartTime + stopDeltaTime) < Calendar.getInstance().timeInMillis

    /**
     * Has successful status
     */
    fun hasSuccessfulStatus() = assetsStatus == AssetStatus.RecordSuccess || assetsStatus == AssetStatus.ScheduleSuccess

    /**
     * Is failed
     */
    fun isFailed()  = assetsStatus!=AssetStatus.UNKNOWN &&  assetsStatus == AssetStatus.RecordFailed

    /**
     * If it has any status
     */
    fun hasAnyStatus()  = assetsStatus!=AssetStatus.UNKNOWN

    /**
     * Read content item from json
     */
    override fun parseContainer(input: JsonReader): RecordingModel {
        // The reader must be positioned at the start of an object. Gson throws if the next token
        // is anything else, and this method does not catch it.
        input.beginObject()
        while (input.hasNext()) {
            // Keys are handled in any order. Unknown top-level keys are skipped whole, nested
            // content included.
            when (input.nextName()) {
                "channel" -> {
                    // Only channelId is read from the channel object. Every other channel field is
                    // skipped.
                    input.beginObject()
                    while (input.hasNext()) {
                        when (input.nextName()) {
                            "channelId" -> channelId = input.nextInt()
                            else -> input.skipValue()
                        }
                    }
                    input.endObject()
                }
                "metadata" -> {
                    input.beginObject()
                    // Stays null unless the metadata contains "programDuration", so airingEndTime
                    // is recomputed only when that key was present.
                    var programDuration: Long? = null
                    while (input.hasNext()) {
                        when (input.nextName()) {
                            "contentId" -> contentId = input.nextLong()
                            "contentSubtype" -> contentSubtype = ContentSubtype.fromString(input.nextString())
                            "contentType" -> contentType = ContentType.fromString(input.nextString())
                            "title" -> title = input.nextString()
                            "episodeNumber" -> {
                                // nextInt throws if the JSON number does not fit in an Int or has
                                // a fractional part.
                                episodeNumber = input.nextInt()
                            }
                            "duration" -> {
                                duration = input.nextInt()
                            }
                            "recordingStartTime" -> {
                                recordingStartTime = input.nextLong()
                            }
                            "programStartTime" -> {
                                // The JSON "programStartTime" value is stored in airingStartTime.
                                // The programStartTime property is not set anywhere during
                                // parsing.
                                airingStartTime = input.nextLong()
                            }
                            "startDeltaTime" -> {
                                // startDeltaTime is read but not used by the time helpers. Only
                                // stopDeltaTime takes part in the recording window.
                                startDeltaTime = input.nextLong()
                            }
                            "stopDeltaTime" -> {
                                stopDeltaTime = input.nextLong()
                            }
                            "programDuration" -> {
                                // The JSON key "programDuration" sets both duration and
                                // airingEndTime. The end time is computed from airingStartTime once
                                // the metadata object has been read, so key order does not matter.
                                // For example, start 1000 and duration 500 give an end of 1500. A
                                // later "duration" key overwrites duration again.
                                val nextLong = input.nextLong()
                                duration = nextLong.toInt()
                                programDuration = nextLong
                            }
                            "pictureUrl" -> {
                                pictureUrl = input.nextString()
                            }
                            "actors" -> {
                                // Items are appended to the existing list rather than replacing
                                // it. Parsing twice into the same instance therefore duplicates
                                // entries, and containerParser avoids this by starting from a
                                // fresh object.
                                input.beginArray()
                                while (input.hasNext()) {
                                    actors.add(input.nextString())
                                }
                                input.endArray()
                            }
                            "directors" -> {
                                input.beginArray()
                                while (input.hasNext()) {
                                    directors.add(input.nextString())
                                }
                                input.endArray()
                            }
                            "anchors" -> {
                                input.beginArray()
                                while (input.hasNext()) {
                                    anchors.add(input.nextString())
                                }
                                input.endArray()
                            }
                            "contentOptions" -> {
                                input.beginArray()
                                while (input.hasNext()) {
                                    options.add(input.nextString())
                                }
                                input.endArray()
                            }
                            "pcLevel" -> {
                                pcLevel = input.nextInt()
                            }
                            "seriesId" -> {
                                seriesId = input.nextLong()
                            }
                            "liveContentId" -> {
                                liveContentId = input.nextLong()
                            }
                            "longDescription" -> {
                                longDescription = input.nextString()
                            }
                            "pcExtendedRatings" -> {
                                input.beginArray()
                                while (input.hasNext()) {
                                    pcRatings.add(input.nextString())
                                }
                                input.endArray()
                            }
                            else -> input.skipValue()
                        }
                    }
                    // The whole metadata object must be consumed before this call, which the loop
                    // guarantees by skipping unknown keys.
                    input.endObject()
                    programDuration?.let { airingEndTime = airingStartTime + it }
                }
                "assets" -> {
                    input.beginArray()
                    // The array is rebuilt on every addition, and assets are kept in the order
                    // they appear in the JSON.
                    var assets = emptyArray<AvsAsset>()
                    while (input.hasNext()) {
                        //{"videoType":"SD_DASH_WV","assetId":3739177497740,"assetType":"MASTER","status":"RecordSuccess"}
                        input.beginObject()
                        // Each asset object gets its own AvsAsset. Fields missing from the JSON
                        // keep that class's defaults.
                        val asset= AvsAsset()
                        while (input.hasNext()) {
                            when (input.nextName()) {
                                "videoType" -> {
                                    asset.videoType= input.nextString()
                                }
                                "assetId" -> {
                                    asset.assetId= input.nextLong()
                                }
                                "assetType" -> {
                                    asset.assetType= input.nextString()
                                }
                                "status" -> {
                                    asset.status= AssetStatus.fromString(input.nextString())
                                }
                                else -> input.skipValue()
                            }
                        }
                        // Adds the asset before closing its object. If endObject then throws on
                        // malformed input, the exception propagates and nothing after it runs.
                        assets += asset
                        input.endObject()
                    }
                    // The master SD DASH asset gives the recording's asset id and status
                    val masterAsset = assets
                            .firstOrNull { currentAsset->
                                currentAsset.assetType.equals("MASTER",true)
                                        && currentAsset.videoType.equals("SD_DASH_WV",true)
                            }
                    // The match ignores case and the first matching asset wins. If no asset is
                    // MASTER with SD_DASH_WV, the id resets to 0 and the status to UNKNOWN. If the
                    // JSON has no "assets" key, both keep their previous values.
                    assetId = masterAsset?.assetId ?: 0L
                    // This status is what hasSuccessfulStatus, isFailed and hasAnyStatus read.
                    assetsStatus = masterAsset?.status ?: AssetStatus.UNKNOWN
                    input.endArray()
                }
                else -> input.skipValue()
            }
        }
        // Closes the top-level object, leaving the reader just after it so a caller can go on to
        // the next element of an enclosing array.
        input.endObject()

        // Returns the same mutated instance rather than a copy, which lets containerParser
        // construct and parse in one expression.
        return this
    }

    /**
     * Recording asset status
     */
    enum class AssetStatus{
        /**
         * The SerializedName values apply when Gson maps this enum by reflection. parseContainer
         * does not use them and calls fromString instead.
         */
        @SerializedName("RecordSuccess")
        RecordSuccess,
        @SerializedName("RecordFailed")
        RecordFailed,
        @SerializedName("ScheduleSuccess")
        ScheduleSuccess,
        /**
         * Has no SerializedName and no matching string in fromString, so it only ever comes from
         * the fallback branch or from a default value.
         */
        UNKNOWN;

        companion object {
            /**
             * Matches ignore case, so "recordsuccess" gives RecordSuccess. Any other text,
             * including an empty string, gives UNKNOWN and never throws.
             */
            fun fromString(str: String) = when{
                str.equals("RecordSuccess",true) ->RecordSuccess
                str.equals("RecordFailed",true) ->RecordFailed
                str.equals("ScheduleSuccess",true) ->ScheduleSuccess
                else->UNKNOWN
            }
        }

    }
}
