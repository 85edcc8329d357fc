/*
 * Receives the outcome of one detection run: either the recognised candidate words or exactly one
 * kind of failure.
 */
package app.voice.listener

interface HotwordCallback {
    fun onAudioError()
    fun onRecognizerBusy()
    fun onNetworkError()
    fun onNoResult()
    fun onResultsReceived(words: List<String>)
    fun onPermissionError()
}
