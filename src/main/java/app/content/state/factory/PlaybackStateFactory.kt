package app.content.state.factory

import app.availability.ContentAvailabilityChecker
import app.availability.DefaultContentAvailabilityChecker
import app.config.PreferenceStore
import app.content.model2.ContentModel
import app.content.state.format.BlockedItemTitleFormatter
import app.content.state.format.Formatter
import app.content.state.format.IdentifierFormatter
import app.content.state.format.TitleFormatter
import app.data.repository.AuthRepositoryImpl

/** computes how to format content passed as [PlaybackStateFactory.Params] */
class PlaybackStateFactory(
    private val contentUtilities: ContentAvailabilityChecker =
        DefaultContentAvailabilityChecker(AuthRepositoryImpl(), PreferenceStore)
) : StateFactory<PlaybackStateFactory.Params> {

    /** bundle of fields required to decide how to format an item for playback */
    class Params(val content: ContentModel, val parentalControlEnabled: Boolean)

    /**
     * Order matters: the isRestricted check runs first, so it wins over the episode rule below.
     */
    override fun create(params: Params): Formatter<ContentModel> = when {
        contentUtilities.isRestricted(params.content, params.parentalControlEnabled) -> BlockedItemTitleFormatter()
        /**
         * Episodes with an empty series title fall through to the plain title formatter.
         */
        params.content.subType == ContentModel.SubType.EPISODE && params.content.seriesTitle.isNotEmpty() ->
            IdentifierFormatter()
        else -> TitleFormatter()
    }
}
