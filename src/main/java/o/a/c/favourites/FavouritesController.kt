/*
 * Manages the favourite channels stored in the favourites database and reports changes through
 * callbacks and EventBus ReloadRequest posts. Each database read runs through
 * ThreadUtils.runOnBackground, and its result is handed back on the main thread. toggleFavourite
 * is the main path: it reads the current state, flips it in the database, shows a one-time
 * message, counts the addition, and checks whether any favourites remain so the filter and channel
 * list can be refreshed. User prefs hold the counter, the first-time flags and the selected
 * filter.
 */
package o.a.c.favourites

import android.view.View
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.epg.EpgChannelManager
import app.epg.filter2.EpgFilter
import app.main.ReloadRequest
import app.prefs.PrefsHelper
import app.util.ThreadUtils
import com.annimon.stream.Stream
import nl.briberel.core.database.favourites.FavouritesDatabase
import nl.briberel.core.database.favourites.model.FavouriteItem
import nl.briberel.halo.dtos.modules.HaloFavouritesScreenModule
import org.greenrobot.eventbus.EventBus

object FavouritesController {

    /**
     * checkIsFavourite and toggleFavourite call this on the main thread with the channel's current
     * or new state.
     */
    fun interface OnFavoritesListener {
        fun onFavoriteChanged(isFavorite: Boolean)
    }

    /**
     * Load favorite channel IDs and call the provided callback on the main thread.
     *
     * The callback receives the list of favorite channel IDs.
     */
    @JvmStatic
    fun loadFavoriteIds(callback: (List<Int>) -> Unit) {
        ThreadUtils.runOnBackground {
            val stream = Stream.of(FavouritesDatabase.getDatabase().favouritesDao().getFavourites())
            // Only the id of each stored item is passed on, and an empty table gives an empty
            // list.
            val ids = stream.map(FavouriteItem::id).toList()
            ThreadUtils.runOnMainThread {
                callback(ids)
            }
        }
    }

    @JvmStatic
    fun hasFavourites(callback: (Boolean) -> Unit) {
        ThreadUtils.runOnBackground {
            val count = FavouritesDatabase.getDatabase().favouritesDao().getFavouriteCount()
            ThreadUtils.runOnMainThread {
                callback(count > 0)
            }
        }
    }

    fun handleFavoriteAdded(isAdded: Boolean) {
        if (!isAdded) return
        val preferences = PrefsHelper.userPrefs
        val counter = preferences.getInt("favorites_counter", 0)
        // The counter holds the additions handled before this one, so the feedback request is
        // posted on the second addition, when the stored value is still 1.
        if (counter == 1) {
            EventBus.getDefault().post(
                ReloadRequest(
                    ReloadRequest.ReloadAction.SHOW_FEEDBACK_FRAGMENT,
                    ReloadRequest.ReloadReason.FAVORITES_ADDED
                )
            )
        }
        // Incremented after the check for every addition, so the stored value counts all additions
        // handled so far.
        PrefsHelper.userPrefs.edit().putInt("favorites_counter", counter + 1).apply()
    }

    fun checkIsFavourite(channelId: Int, onFavoritesListener: OnFavoritesListener) {
        ThreadUtils.runOnBackground {
            val count = FavouritesDatabase.getDatabase().favouritesDao().lookupFavourite(channelId)
            ThreadUtils.runOnMainThread { onFavoritesListener.onFavoriteChanged(count > 0) }
        }
    }

    fun showFavoriteRemovedMessage() {
        // The text is set on the shared MESSAGE reason right before posting, which replaces any
        // earlier text.
        val reason = ReloadRequest.ReloadReason.MESSAGE
        val modules = HaloFavouritesScreenModule.get()
        reason.message = modules.allFavouritesRemoved
        EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, reason))
        EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.REFRESH, ReloadRequest.ReloadReason.FILTER_APPLIED))
    }

    fun updateFavoriteHeart(view: View, isFavourite: Boolean) {
        val reason = ReloadRequest.ReloadReason.MESSAGE
        // The added text is set up front and replaced only in the removal branch.
        reason.message = HaloFavouritesScreenModule.get().favoriteAdded
        // Each message appears once: the first add and the first removal each clear their own
        // flag, and both flags count as true when unset.
        if (isFavourite && PrefsHelper.userPrefs.getBoolean("favorites_first_time_added", true)) {
            EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, reason))
            PrefsHelper.putValue(PrefsHelper.userPrefs, "favorites_first_time_added", false)
            return
        }
        if (!isFavourite && PrefsHelper.userPrefs.getBoolean("favorites_first_time_removed", true)) {
            reason.message = HaloFavouritesScreenModule.get().favoriteRemoved
            EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, reason))
            PrefsHelper.putValue(PrefsHelper.userPrefs, "favorites_first_time_removed", false)
        }
    }

    fun toggleFavourite(screen: Screen, view: View, channelId: Int, onFavoritesListener: OnFavoritesListener) {
        // isFavorite is the state before the toggle, so every step below uses !isFavorite as the
        // new state.
        checkIsFavourite(channelId, object : OnFavoritesListener {
            override fun onFavoriteChanged(isFavorite: Boolean) {
                // The write is started in the background and not awaited, so the messages and the
                // listener report the new state before the write is known to be done.
                ThreadUtils.runOnBackground {
                    if (isFavorite) FavouritesDatabase.getDatabase().favouritesDao().deleteFavourite(channelId)
                    else FavouritesDatabase.getDatabase().favouritesDao().markFavourite(channelId)
                }
                updateFavoriteHeart(view, !isFavorite)
                handleFavoriteAdded(!isFavorite)
                // Checks whether any favourites remain, so ApplyFavouriteCallback can reset the
                // filter and reload the channel list.
                hasFavourites(ApplyFavouriteCallback)
                AnalyticsEvent.UserSelectedHeartIcon.sendTo(screen)
                onFavoritesListener.onFavoriteChanged(!isFavorite)
            }
        })
    }

    private object ApplyFavouriteCallback : Function1<Boolean, Unit> {
        override fun invoke(hasFavourites: Boolean) {
            applyFavouriteState(hasFavourites)
        }

        private fun applyFavouriteState(hasFavourites: Boolean) {
            // The filter reset happens before the channel list is set again, and the removal
            // message is posted after it.
            if (!hasFavourites) {
                resetFavoritesFilter()
            }
            EpgChannelManager.getInstance().setChannels(EpgChannelManager.getInstance().getChannels(false), NoOpAction)
            if (!hasFavourites) {
                showFavoriteRemovedMessage()
            }
        }

    }

    /**
     * Given to setChannels as its completion action, where nothing has to follow.
     */
    private object NoOpAction : Function0<Unit> {

        override fun invoke() {
            doNothing()
        }

        private fun doNothing() { /* no-op */ }
    }

    /**
     * Resets the current EPG filter to ALL if it is set to FAVORITES
     */
    fun resetFavoritesFilter() {
        val filters = EpgFilter.values()
        // The stored int is read as a position in EpgFilter.values() and is 0 when unset; only a
        // FAVORITES match is replaced.
        val value = PrefsHelper.userPrefs.getInt("filter_value", 0)
        if (filters[value].name == EpgFilter.FAVORITES.name) {
            PrefsHelper.putValue(PrefsHelper.userPrefs, "filter_value", EpgFilter.ALL.id)
        }
    }
}
