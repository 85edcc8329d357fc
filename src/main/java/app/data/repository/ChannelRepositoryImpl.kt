/*
 * Looks up channels in the EPG manager and decides whether they can be played, combining channel
 * type with the profile's out-of-home flag.
 */
package app.data.repository

import app.content.model2.Channel
import app.content.model2.ContentModel
import app.talvonex.toChannel
import app.epg.EpgChannelManager
import app.repository.ItemStatusLookup
import app.repository.SettingsProvider

class ChannelRepositoryImpl(
    private val epgManager: EpgChannelManager = EpgChannelManager.getInstance(),
    private val authRepository: SettingsProvider = AuthRepositoryImpl()
) : ItemStatusLookup {

    override fun getAvailability(channelId: Int): Channel? {
        return epgManager.getIndexedChannel(channelId, false)?.let { toChannel(it) }
    }

    override fun isAvailable(channelId: Int): Boolean {
        return isAvailable(getAvailability(channelId))
    }

    fun isAvailable(content: Channel?): Boolean {
        // True for a null channel, any STANDARD channel, or one passing the home check.
        return content == null || isStandard(content) || isAvailableInHome(content)
    }

    fun isAvailableInHome(content: Channel?): Boolean {
        val profile = authRepository.settings
        // A missing profile or session counts as out of home.
        val isOut: Boolean = profile?.session?.isOutOfHome ?: true
        if (isOut && content != null) {
            // Example: out of home with options lacking OUTOFHOME gives true, and null options
            // give false. In home always yields false here.
            return content.contentOptions?.let { contentOptions ->
                !contentOptions.contains(ContentModel.ContentOption.OUTOFHOME)
            } ?: false
        }
        return false
    }

    fun isStandard(content: Channel?): Boolean {
        return content == null || content.type == Channel.ChannelType.STANDARD
    }
}
