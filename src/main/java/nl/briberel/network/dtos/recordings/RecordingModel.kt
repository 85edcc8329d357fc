/*
 * Holds one recording as a ContentItem with recording timing, asset status and credits, and
 * classifies it against the current clock. Equality and hashing use the inherited catalog fields
 * plus the timing and live-content ids. They leave out the description, credit lists, asset id and
 * status, so two models that differ only there are equal. The time checks read Calendar on each
 * call, so one model can move from future to recording to finished as time passes. AssetStatus
 * maps server strings to states and falls back to UNKNOWN.
 */
package nl.briberel.network.dtos.recordings

import androidx.annotation.Keep
import app.catalog.content.ContentItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

@Keep
open class RecordingModel(
		var liveContentId: Long = 0,
		var recordingStartTime: Long = 0,
		var stopDeltaTime: Long = 0,
		var programStartTime: Long = 0,
		var assetsStatus: AssetStatus = AssetStatus.UNKNOWN,
		var longDescription: String = "",
		var actors: MutableList<String> = mutableListOf(),
		var directors: MutableList<String> = mutableListOf(),
		var anchors: MutableList<String> = mutableListOf(),
		var assetId: Long = 0
) : ContentItem(), Serializable {

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a RecordingModel;
	 * any field added here must also be added to hashCode.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as RecordingModel

		if (contentId != other.contentId) return false
		if (contentType != other.contentType) return false
		if (contentSubType != other.contentSubType) return false
		if (title != other.title) return false
		if (pcRatings != other.pcRatings) return false
		if (duration != other.duration) return false
		if (pictureUrl != other.pictureUrl) return false
		if (options != other.options) return false
		if (seriesId != other.seriesId) return false
		if (pcLevel != other.pcLevel) return false
		if (channelId != other.channelId) return false
		if (liveContentId != other.liveContentId) return false
		if (recordingStartTime != other.recordingStartTime) return false
		if (startDeltaTime != other.startDeltaTime) return false
		if (stopDeltaTime != other.stopDeltaTime) return false
		if (programStartTime != other.programStartTime) return false
		if (duration != other.duration) return false

		return true
	}

	/**
	 * Folds the same fields as equals with the multiply-by-31 pattern; pcLevel is already an Int
	 * and is added directly.
	 */
	override fun hashCode(): Int {
		var result = contentId.hashCode()
		result = 31 * result + contentType.hashCode()
		result = 31 * result + contentSubType.hashCode()
		result = 31 * result + title.hashCode()
		result = 31 * result + pcRatings.hashCode()
		result = 31 * result + duration.hashCode()
		result = 31 * result + pictureUrl.hashCode()
		result = 31 * result + options.hashCode()
		result = 31 * result + seriesId.hashCode()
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
	 * A start exactly equal to now counts as not in the future.
	 */
	fun isFutureRecording(): Boolean {
		return recordingStartTime > Calendar.getInstance().timeInMillis
	}

	/**
	 * True only strictly between recordingStartTime and recordingStartTime + stopDeltaTime; for
	 * start 1_000 and delta 500, a now of 1_200 is recording, while a now of 1_000 or 1_500 is
	 * not.
	 */
	fun isRecordingNow(): Boolean {
		val now = Calendar.getInstance().timeInMillis
		return recordingStartTime < now && (recordingStartTime + stopDeltaTime) > now
	}

	/**
	 * At exactly the end instant none of the three time checks returns true, because the end must
	 * be strictly before now.
	 */
	fun isFinished(): Boolean {
		return (recordingStartTime + stopDeltaTime) < Calendar.getInstance().timeInMillis
	}
	/**
	 * Only RecordFailed gives true; UNKNOWN and both success states give false.
	 */
	fun isFailed(): Boolean {
		return if (assetsStatus == AssetStatus.UNKNOWN) false else assetsStatus == AssetStatus.RecordFailed
	}

	/**
	 * Both a finished recording and an accepted schedule count as success.
	 */
	fun hasSuccessfulStatus(): Boolean {
		return assetsStatus == AssetStatus.RecordSuccess || assetsStatus == AssetStatus.ScheduleSuccess
	}

	fun hasAnyStatus(): Boolean {
		return assetsStatus != AssetStatus.UNKNOWN
	}

	enum class AssetStatus {
		@SerializedName("RecordSuccess")
		RecordSuccess,
		@SerializedName("RecordFailed")
		RecordFailed,
		@SerializedName("ScheduleSuccess")
		ScheduleSuccess,
		UNKNOWN;

		companion object {
			/**
			 * Matching ignores case, so "recordfailed" gives RecordFailed; any other text gives
			 * UNKNOWN.
			 */
			fun parse(str: String): AssetStatus {
				return if (str.equals("RecordSuccess", true)) RecordSuccess
				else if (str.equals("RecordFailed", true)) RecordFailed
				else if (str.equals("ScheduleSuccess", true)) ScheduleSuccess
				else UNKNOWN
			}
		}
	}
}
