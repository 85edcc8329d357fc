/*
 * Runs the start-up sync, loading live channels first and then recordings, and reports back
 * through Listener. loadWithConsent may refresh user consents first, then calls syncAll, which
 * chains loadLiveChannels into populateRecordings. populateRecordings does one of three things: it
 * clears the database when the user has no npvr package, skips work when recordings already exist,
 * or fetches recordings and then series recordings and saves both through nested callbacks. With
 * isAsync, the caller hears back at once and completion is announced with an EventBus
 * ReloadRequest. Without it, the listener fires when the chain ends.
 */
package app.main

import app.auth.SessionManager
import app.content.loaders.ChannelListLoader
import app.data.repository.RecordingsRepositoryImpl
import app.epg.EpgChannelManager
import app.core.data.usecase.consent.ConsentManager
import app.network.DataCallback
import app.repository.RecordingRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import nl.briberel.network.dtos.channels.ChannelMetadata
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.SeriesRecordingModel
import org.greenrobot.eventbus.EventBus

/**
 * The repository is used here only to toggle its syncing flag.
 */
class SessionLoader @JvmOverloads constructor(private val recordingsRepository: RecordingRepository = RecordingsRepositoryImpl()) {

    interface Listener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Only a live-channel failure reaches listener.onFailure. A recordings failure is logged and
     * still reported as success, so the whole sync succeeds whenever channels load.
     */
    fun syncAll(listener: Listener, isAsync: Boolean) {
        loadLiveChannels(object : Listener {
            override fun onSuccess() {
                val liveChannelsFinished =
                    "Finished live channels at: " + System.currentTimeMillis()

                val recordingsStarted = "Started recordings at: " + System.currentTimeMillis()

                // Recordings start only after channels succeed, and isAsync is passed through
                // unchanged.
                populateRecordings(object : Listener {
                    override fun onSuccess() {
                        val recordingsFinished =
                            "Finished recordings at: " + System.currentTimeMillis()

                        listener.onSuccess()
                    }

                    override fun onFailure() {
                        logError("Recordings request failed!")
                        listener.onSuccess()
                    }
                }, isAsync)
            }

            override fun onFailure() {
                logError("LiveChannels request failed!")
                listener.onFailure()
            }
        })
    }


    /**
     * A new ChannelListLoader is built on each call, and its result reaches the listener only as
     * success or failure.
     */
    fun loadLiveChannels(listener: Listener) {
        val channelListLoader = ChannelListLoader(LiveChannelsCallback(listener))
        channelListLoader.loadChannels()
    }

    /**
     * The default isAsync of false makes the caller wait for the whole chain.
     */
    fun populateRecordings(listener: Listener, isAsync: Boolean = false) {
        // The flag is set back to true on every exit path below, including the error paths; any
        // new exit path must do the same.
        recordingsRepository.setSyncing(false)
        // Looks for an "npvr" package among the user's packages
        val hasPopulatedRecordings: Boolean = SessionManager.getInstance()
            .profile?.profileData?.packageList?.firstOrNull {
                // The package type is matched case-insensitively, so "NPVR" also counts. A null
                // profile, profile data, package list or type all mean no package.
                it.packageType?.lowercase(Locale.getDefault())?.contentEquals("npvr") == true
            } != null

        if (!hasPopulatedRecordings) {
            logError("No recordings package found for user. Clearing the db.")

            // Both outcomes report success regardless of isAsync, because this path returns before
            // the early async notification below.
            app.recordings.RecordingRepository.checkDatabase(object : Listener {
                override fun onSuccess() {
                    listener.onSuccess()
                    recordingsRepository.setSyncing(true)
                    logCleared(true)

                    // Async callers also receive a REFRESH reload event once the database check
                    // succeeds.
                    if (isAsync) {
                        EventBus.getDefault()
                            .post(
                                ReloadRequest(
                                    ReloadRequest.ReloadAction.REFRESH,
                                    ReloadRequest.ReloadReason.RECORDINGS_LOADED
                                )
                            )
                    }
                }


                override fun onFailure() {
                    recordingsRepository.setSyncing(true)
                    logCleared(true)
                    listener.onSuccess()
                }
            })

            // Returning here keeps a user without the package from downloading any recordings.
            return
        }

        // In async mode the caller is released before the database check. This is why every later
        // listener call in the chain is guarded by !isAsync, so the listener is never told twice.
        if (isAsync) {
            listener.onSuccess()
        }

        // The count query runs on IO and is awaited, so the code after it, including
        // loadAllRecordings, runs on the main thread.
        GlobalScope.launch(Main) {
            val hasRecordings = async(IO) {
                val checkStarted = "Check recordings count at: " + System.currentTimeMillis()
                // This starts as true, so a failing query counts as already populated. An
                // exception therefore skips loadAllRecordings and takes the else branch.
                var recordingsFound: Boolean = true

                try {
                    recordingsFound = RecordingsDatabase.getDatabase().recordingDao().count() > 0
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                return@async recordingsFound
            }.await()

            val finishedCheck = "Finished check recordings count at: " + System.currentTimeMillis()

            // Only an empty table, with a count of 0, triggers the full download.
            if (!hasRecordings) {
                app.recordings.RecordingRepository
                    .loadAllRecordings(RecordingsCallback(listener, isAsync))
            } else {
                recordingsRepository.setSyncing(true)
                logCleared(true)
                logError("Recordings already populated")

                if (!isAsync) {
                    listener.onSuccess()
                }
            }
        }
    }

    /**
     * When consents are enabled, syncAll runs only inside the refreshConsents callback. The return
     * stops a second, immediate sync.
     */
    fun loadWithConsent(loadListener: Listener, isAsync: Boolean) {
        val loadStarted = "Started loading at: " + System.currentTimeMillis()
        val halo = HaloUserConsentsModule.get()

        if (halo.enableUserConsents) {
            val consentManager = ConsentManager()

            consentManager.refreshConsents {
                syncAll(loadListener, isAsync)
            }

            return
        }

        syncAll(loadListener, isAsync)
    }

    /**
     * Inner classes let each step reach recordingsRepository and the sync's listener and isAsync.
     * The order is: fetch recordings, filter them, fetch series, save recordings, save series,
     * finish.
     */
    private inner class RecordingsCallback(
        private val listener: Listener,
        private val isAsync: Boolean
    ) : DataCallback<Array<RecordingModel>>() {

        override fun onSuccess(data: Array<RecordingModel>) {
            // Keeps only recordings whose channel resolves. For example, if 10 are fetched and 2
            // are on unknown channels, 8 are saved.
            val models = data.filter {
                EpgChannelManager.getInstance().getChannelById(it.channelId, false) != null
            }.toTypedArray()
            app.recordings.RecordingRepository
                .loadAllSeriesRecordings(SeriesCallback(models))
        }

        /**
         * An error ends the chain: the flag is reset, and a non-async caller still gets success.
         */
        override fun onError(message: String) {
            logError("Failed to populate recordings.")
            super.onError(message)
            recordingsRepository.setSyncing(true)
            logCleared(true)

            if (!isAsync) {
                listener.onSuccess()
            }
        }

        inner class SeriesCallback(private val models: Array<RecordingModel>) :
            DataCallback<Array<SeriesRecordingModel>>() {
            /**
             * Series data is held until the recordings are saved, so series recordings are always
             * saved second.
             */
            override fun onSuccess(data: Array<SeriesRecordingModel>) {
                app.recordings.RecordingRepository
                    .saveRecordings(models, SeriesUpdateCallback(data))
            }

            override fun onError(message: String) {
                logError("Failed to populate series recordings.")
                super.onError(message)
                recordingsRepository.setSyncing(true)
                logCleared(true)

                if (!isAsync) {
                    listener.onSuccess()
                }
            }

            inner class SeriesUpdateCallback(private val seriesRecordings: Array<SeriesRecordingModel>) :
                Listener {
                override fun onSuccess() {
                    app.recordings.RecordingRepository
                        .saveSeriesRecordings(seriesRecordings, SeriesItemCallback())
                }

                override fun onFailure() {
                    // A recordings save failure goes through SeriesCallback.onError and so shares
                    // its cleanup and listener handling.
                    this@SeriesCallback.onError("0")
                }

                // Then finally: we return the response
                inner class SeriesItemCallback : Listener {
                    override fun onSuccess() {
                        recordingsRepository.setSyncing(true)
                        logCleared(true)

                        // Async callers already got onSuccess at the start, so they receive only
                        // the reload event, and the return skips a second listener call.
                        if (isAsync) {
                            EventBus.getDefault()
                                .post(
                                    ReloadRequest(
                                        ReloadRequest.ReloadAction.REFRESH,
                                        ReloadRequest.ReloadReason.RECORDINGS_LOADED
                                    )
                                )
                            return
                        }

                        listener.onSuccess()
                    }

                    override fun onFailure() {
                        // A series save failure takes the same cleanup path as the other errors.
                        this@SeriesCallback.onError("0")
                    }
                }
            }
        }
    }


    /**
     * The loaded channel list is ignored, and the listener is notified before the log call.
     */
    class LiveChannelsCallback(private val listener: Listener) : ChannelListLoader.ChannelListListener {
        override fun onChannelsLoaded(channels: List<ChannelMetadata>) {
            listener.onSuccess()
            logError("Populated live channels.")
        }

        override fun onLoadFailed() {
            listener.onFailure()
            logError("Failed to populate live channels.")
        }
    }

    companion object {
        val logger: java.util.logging.Logger = java.util.logging.Logger.getLogger("SessionLoader")

        fun logCleared(status: Boolean) {
            logCacheCleared(status)
        }

        // No-op.
        fun logError(error: String) {
        }

        // No-op.
        @JvmStatic
        private fun logCacheCleared(status: Boolean) {
        }
    }
}
