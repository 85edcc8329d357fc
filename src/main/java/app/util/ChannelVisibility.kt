package app.util

import app.auth.SessionManager
import app.catalog.content.ContentOption
import nl.briberel.network.dtos.auth.profile.Profile
import nl.briberel.network.dtos.channels.ChannelMetadata

object ChannelVisibility {

    /** True if channel is hidden for the current profile (e.g. out-of-home profile without OOH access). */
    @JvmStatic
    fun isHiddenForCurrentProfile(metadata: ChannelMetadata?): Boolean =
        isHiddenOutOfHome(metadata)

    /** Out-of-home profile can only see channels with OOH content option; a missing profile counts as out of home. */
    @JvmStatic
    fun isHiddenOutOfHome(metadata: ChannelMetadata?, profile: Profile? = SessionManager.getInstance().profile): Boolean {
        // A missing profile or session data counts as out of home, so OOH filtering then applies.
        val outOfHome = profile?.sessionProfileData?.isOutOfHome ?: true
        // Null metadata is never hidden here. isRestrictedChannel treats null as restricted on its
        // own.
        return outOfHome && metadata != null && !metadata.hasContentOption(ContentOption.OOH)
    }

    /** True for missing metadata, standard channels, or channels hidden for the current profile. */
    @JvmStatic
    fun isRestrictedChannel(metadata: ChannelMetadata?): Boolean =
        metadata == null || isStandardChannel(metadata) || isHiddenOutOfHome(metadata)

    /** Standard channel: no metadata or metadata with STANDARD channel type. */
    @JvmStatic
    fun isStandardChannel(metadata: ChannelMetadata?): Boolean =
        metadata == null || metadata.channelType == ChannelMetadata.ChannelType.STANDARD
}
