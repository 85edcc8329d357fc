/*
 * Wraps the platform SpeechRecognizer as a HotwordDetector and reports outcomes to the
 * HotwordCallback given at construction. start builds a recognition intent that prefers "nl-NL",
 * uses the web-search language model and asks for at most three results. It then creates a new
 * listener and recognizer and begins listening. The inner listener turns recognizer errors into
 * callback categories and passes lowercased results on. stop and release both tear down the
 * current recognizer.
 */
package app.voice

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import app.voice.listener.HotwordCallback
import app.voice.listener.HotwordDetector
import java.util.Locale
import nl.briberel.app.base.BaseApplication

class SpeechHotwordDetector(private val hotwordCallback: HotwordCallback) : HotwordDetector {
    private var callback: SpeechResultListener? = null
    private var speechRecognizer: SpeechRecognizer? = null

    override fun start() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "nl-NL")
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, BaseApplication.getInstance().packageName)
        }

        callback = SpeechResultListener()
        // If no recognizer is created, the safe calls leave speechRecognizer null, so
        // startListening and the later teardown are skipped.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(BaseApplication.getInstance())?.apply {
            setRecognitionListener(callback)
        }
        speechRecognizer?.startListening(intent)
    }

    override fun release() {
        // callback is set by start and never cleared, so this check passes whenever start has run
        // at least once.
        if(callback != null) {
            speechRecognizer?.stopListening()
            speechRecognizer?.cancel()
            speechRecognizer?.destroy()
            // Clearing the reference makes a second release or stop a no-op on the recognizer.
            speechRecognizer = null
        }
    }

    override fun stop() {
        release()
    }

    inner class SpeechResultListener : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle) {
        }

        override fun onBeginningOfSpeech() {
        }

        override fun onRmsChanged(rmsdB: Float) {
        }

        override fun onBufferReceived(buffer: ByteArray) {
        }

        override fun onEndOfSpeech() {
        }

        override fun onError(error: Int) {
            // Several platform codes collapse into one callback: audio and client errors become
            // onAudioError, while network, network timeout and server errors become
            // onNetworkError. Codes not listed here produce no callback at all.
            when (error) {
                SpeechRecognizer.ERROR_AUDIO -> hotwordCallback.onAudioError()
                SpeechRecognizer.ERROR_CLIENT -> hotwordCallback.onAudioError()
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> hotwordCallback.onNoResult()
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> hotwordCallback.onNetworkError()
                SpeechRecognizer.ERROR_NO_MATCH -> hotwordCallback.onNoResult()
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> hotwordCallback.onPermissionError()
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> hotwordCallback.onRecognizerBusy()
                SpeechRecognizer.ERROR_NETWORK -> hotwordCallback.onNetworkError()
                SpeechRecognizer.ERROR_SERVER -> hotwordCallback.onNetworkError()
            }

        }

        override fun onEvent(eventType: Int, params: Bundle) {
        }

        override fun onPartialResults(partialResults: Bundle) {
        }

        override fun onResults(results: Bundle) {
            // A missing result list is treated as empty. Each candidate is lowercased with the
            // default locale, so "Hello" and "hello" arrive at the callback as the same string.
            val wordsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                .orEmpty()
                .map { it.lowercase(Locale.getDefault()) }

            if(wordsList.isNotEmpty()) {
                hotwordCallback.onResultsReceived(wordsList)
            } else {
                hotwordCallback.onNoResult()
            }
        }
    }

    companion object {
        const val TAG = "GoogleHotwordDetector"
    }
}
