/*
 * Controls a detector's lifetime: start begins listening, and stop or release end it.
 */
package app.voice.listener

interface HotwordDetector {
    fun start()
    fun release()
    fun stop()
}
