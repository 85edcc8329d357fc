/*
 * Decides whether a channel is restricted. A channel is restricted when it is missing, of the
 * standard type, or blocked while out of home.
 */
package app.availability

import app.content.model2.Channel
import app.content.model2.ContentModel
import app.repository.SettingsProvider

class DefaultRestrictionPolicy(
    private val authRepository: SettingsProvider,
) : RestrictionPolicy {

    override fun isRestricted(channel: Channel?): Boolean {
        return isStandardTier(channel) || isOutOfHomeBlocked(channel) || channel == null
    }

    fun isStandardTier(channel: Channel?): Boolean {
        return channel == null || channel.type == Channel.ChannelType.STANDARD
    }

    fun isOutOfHomeBlocked(channel: Channel?): Boolean {
        // With no settings or no session, the user is treated as out of home.
        val isOutOfHome = authRepository.settings?.session?.isOutOfHome ?: true
        return isOutOfHome &&
                channel != null &&
                channel.contentOptions?.contains(ContentModel.ContentOption.OUTOFHOME) == false
    }
}
