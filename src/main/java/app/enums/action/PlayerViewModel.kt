/*
 * Drives the mini player from the CastController. It exposes playing, title, description and
 * metadata as read-only LiveData backed by private mutable fields, and turns lifecycle and click
 * calls into pause, resume and stop calls on the controller. Pausing stores whether playback was
 * running, and refreshPlayback later reads that flag to decide whether to resume.
 */
package app.enums.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.cast.CastController
import app.catalog.content.ContentItem
import app.tvguide.viewmodel.GuideViewModel

class PlayerViewModel(
    private val verifyStreamingOptions: () -> Boolean,
    private val castController: CastController
) : GuideViewModel(verifyStreamingOptions) {

    private val playingData = MutableLiveData<Boolean>()
    val playing: LiveData<Boolean> = playingData
    private val titleData = MutableLiveData<String>()
    val title: LiveData<String> = titleData
    private val descriptionData = MutableLiveData<String>()
    val description: LiveData<String> = descriptionData
    private val metadataData = MutableLiveData<ContentItem?>()
    val metadata: LiveData<ContentItem?> = metadataData

    fun onPause() {
        // Stores the current isPlaying() value. refreshPlayback reads it back to decide
        // whether to call resume.
        castController.isAutoPlayEnabled = castController.isPlaying()
        castController.pause()
    }

    fun onResume() {
        val playing = castController.isPlaying()
        // playingData gets the value read before resume, not the state after that call.
        if (playing && !verifyStreamingOptions()) {
            castController.resume()
        }
        playingData.value = playing
    }

    /**
     * playingData reads isPlaying() after the pause or resume call, so it reflects the new state.
     */
    override fun togglePlayback() {
        if (castController.isPlaying()) {
            AnalyticsEvent.PiPPaused.sendTo(Screen.PiP)
            castController.pause()
        } else {
            AnalyticsEvent.PiPPlay.sendTo(Screen.PiP)
            castController.resume()
        }
        playingData.value = castController.isPlaying()
    }

    /**
     * Sets isCastConnected to false and pauses before playVideoFrom, then posts currentItem to
     * metadata, which the fragment treats as its signal to open the full-screen player.
     */
    fun dismissPlayer() {
        castController.isCastConnected = false
        castController.pause()
        playVideoFrom()
        metadataData.value = castController.currentItem
    }


    fun refreshPlayback() {
        if (castController.isAutoPlayEnabled) {
            castController.resume()
        }
        titleData.value = castController.contentTitle
        descriptionData.value = castController.contentDescription
        // A stopping playback goes to the inherited onError with "0"; otherwise the default
        // message is posted.
        if (castController.isPlaybackStopping) {
            super.onError("0")
        } else {
            postDefaultMessage()
        }
    }

    /**
     * This model answers false for every item.
     */
    override fun hasMiniContent(item: ContentItem) = false

    override fun onStart() {
        super.onStart()
        titleData.value = CastController.instance.contentTitle
        descriptionData.value = CastController.instance.contentDescription
    }

    /**
     * Stops casting and posts the default message before the inherited close runs.
     */
    override fun close() {
        castController.isCastConnected = false
        castController.stopCasting()
        postDefaultMessage()
        super.close()
    }

    fun resetMetadata() {
        metadataData.value = null
        mutableActionEvents.value = null
    }
}
