/*
 * Keeps a set of streaming spots (id plus content type) as JSON strings in the app preferences
 * under "streaming_spots", encoded by a Gson instance with a custom adapter. save appends this
 * spot, removeSpot drops every entry whose decoded id matches, and clearAllSpots force-stops each
 * recorded stream and then empties the set. Every change reads the whole set, edits it and writes
 * it back through setSpots.
 */
package app.player.playback.json

import app.player.playback.PlaybackController
import app.prefs.AppSetup
import com.google.gson.GsonBuilder
import java.io.Serializable

class StreamingSpot(val id: Long, val contentType: String) : Serializable {


	fun save() {
		val set = spots
		val gson = GsonBuilder()
			.registerTypeAdapter(StreamingSpot::class.java, ContentRefSerializer())
			.create()
		set.add(gson.toJson(this))
		setSpots(set)
		val message = "Saved: ${this.id}, ${this.contentType}"
	}

	companion object {
		fun removeSpot(id: Long) {
			val spots = spots
			// The loop walks the original set and removes from this copy, so removing during
			// iteration cannot disturb the loop; duplicate entries with the same id are all
			// dropped.
			val cloneSpots = spots.clone() as HashSet<String>
			val gson = GsonBuilder()
				.registerTypeAdapter(StreamingSpot::class.java, ContentRefSerializer())
				.create()
			for (spot in spots) {
				val model = gson.fromJson(spot, StreamingSpot::class.java)
				if (model.id == id) {
					val message = "Found and removed: ${model.id}, ${model.contentType}"
					cloneSpots.remove(spot)
				}
			}
			setSpots(cloneSpots)
		}

		fun clearAllSpots() {
			val gson = GsonBuilder()
				.registerTypeAdapter(StreamingSpot::class.java, ContentRefSerializer())
				.create()
			for (spot in spots) {
				val model = gson.fromJson(spot, StreamingSpot::class.java)
				// Each stored stream is stopped before the set is emptied, and the stop result is
				// ignored.
				PlaybackController.forceStopStream(model.id, model.contentType, EmptyCallback)
			}
			setSpots(hashSetOf())
		}

		val spots: HashSet<String>
			get() = AppSetup.getInstance().getStringSet("streaming_spots", hashSetOf()) as HashSet<String>

		fun setSpots(spots: HashSet<String>) {
			AppSetup.getInstance().putStringSet("streaming_spots", spots)
		}

		private object EmptyCallback : PlaybackController.StopListener {
			override fun onStreamStopped() {
				// don't care
			}
		}
	}
}
