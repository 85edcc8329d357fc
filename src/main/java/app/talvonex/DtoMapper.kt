/*
 * Converts between network DTOs and the app's model types for bookmarks, channels, content,
 * profiles and recordings. Enum converters map constants one to one, and the content and recording
 * mappers reuse them in both directions. toContent and toContentDto are the forward and reverse
 * content mappings. toRecordingItem and toRecordingModel do the same for recordings, carrying
 * parental ratings through a comma-joined string. Option strings that match nothing become UNKNOWN
 * for content and are dropped for profiles.
 */
package app.talvonex

import app.catalog.content.ContentItem
import app.catalog.content.ContentOption
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import app.content.model2.Bookmark2
import app.content.model2.Channel
import app.content.model2.ContentModel
import app.content.model2.ContentModelExtended2
import app.content.model2.ContentModelImpl
import app.content.model2.Profile2
import app.content.model2.ProfileSession
import app.content.model2.Recording
import app.content.model2.Session
import app.recordings.model.Recording as RecordingItem
import nl.briberel.network.dtos.auth.profile.PackageList
import nl.briberel.network.dtos.auth.profile.Profile
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import nl.briberel.network.dtos.channels.ChannelMetadata
import nl.briberel.network.dtos.items.ContentModelExtended
import nl.briberel.network.dtos.recordings.RecordingModel

/**
 * Copies each bookmark field one to one. Only the content type is converted, through
 * toContentType, and the normal and kids flags come from the DTO's isNormal and isKids.
 */
fun toBookmark(bookmark: AvsBookmark): Bookmark2 {
    return Bookmark2(
        id = bookmark.bookmarkId,
        startDeltaTime = bookmark.startDeltaTime,
        setId = bookmark.bookmarkSetId,
        title = bookmark.bookmarkTitle,
        type = bookmark.bookmarkType,
        contentId = bookmark.contentId,
        updatedDate = bookmark.updatedDate,
        contentType = toContentType( bookmark.contentType ),
        isNormal = bookmark.isNormal(),
        isKids = bookmark.isKids()
    )
}

/**
 * The DTO holds content options as strings, and each goes through toContentOption, so an
 * unrecognised name becomes an UNKNOWN entry in the list instead of failing.
 */
fun toChannel(channelMetadata: ChannelMetadata): Channel {
    return Channel(
        id = channelMetadata.channelId,
        externalId = channelMetadata.externalId,
        name = channelMetadata.channelName,
        type = toChannelType(channelMetadata.channelType),
        contentOptions = channelMetadata.contentOptions.map {
            toContentOption( it )
        },
        orderId = channelMetadata.orderId,
        assetId = channelMetadata.assetId
    )
}

/**
 * Each branch maps the constant of the same name. Because the when is exhaustive over the DTO
 * enum, a new constant there stops compilation until a branch is added here.
 */
fun toChannelType(channelType: ChannelMetadata.ChannelType): Channel.ChannelType {
    return when(channelType){
        ChannelMetadata.ChannelType.EXTENDED -> Channel.ChannelType.EXTENDED
        ChannelMetadata.ChannelType.STANDARD-> Channel.ChannelType.STANDARD
        ChannelMetadata.ChannelType.UNKNOWN -> Channel.ChannelType.UNKNOWN
    }
}

/**
 * A non-null pcRating replaces the DTO's own ratings, and a null keeps them. Options are collected
 * into a set, so duplicates collapse, including several unrecognised names that all become a
 * single UNKNOWN.
 */
fun toContent(dataModel: ContentItem, pcRating:List<String>? = null) : ContentModel {
    // Parental levels of 99 or more are stored as 0: a DTO level of 12 stays 12, while 99 or 150
    // becomes 0.
    return ContentModelImpl(
            contentId = dataModel.contentId,
            type = toContentType(dataModel.contentType),
            subType = toSubtype( dataModel.contentSubType),
            pcRatings = pcRating ?: dataModel.pcRatings,
            startDeltaTime = dataModel.startDeltaTime,
            seriesId = dataModel.seriesId,
            title = dataModel.title ,
            titleBrief = dataModel.titleBrief,
            seriesTitle = dataModel.seriesTitle,
            description = dataModel.description,
            pcLevel =  dataModel.pcLevel.takeIf { it < 99 } ?: 0,
            channelId = dataModel.channelId,
            episodeNumber =  dataModel.episodeNumber  ,
            options = dataModel.options.map {
                 toContentOption(it)
            }.toSet(),
            airingStartTime = dataModel.airingStartTime,
            airingEndTime =  dataModel.airingEndTime,
            duration =  dataModel.duration,
            pictureUrl =  dataModel.pictureUrl,
            year =  dataModel.year,
            season =  dataModel.season,
            parents =  dataModel.parents
        )
}

/**
 * The inverse of toContent. Options are written under the DTO's constant names, and sets become
 * lists in their iteration order.
 */
fun toContentDto(content: ContentModel): ContentItem {
    return ContentItem().apply {
        contentId = content.contentId
        contentType = toDataType(content.type)
        contentSubType = toDataSubtype(content.subType)
        // toMutableList builds new lists, so the DTO's lists are separate from the model's
        // collections.
        pcRatings = content.pcRatings.toMutableList()
        startDeltaTime = content.startDeltaTime
        seriesTitle = content.seriesTitle
        seriesId = content.seriesId
        title = content.title
        titleBrief = content.titleBrief
        description = content.description
        // Copied as is, so a level that toContent reduced to 0 goes back as 0, not as the original
        // value.
        pcLevel =  content.pcLevel
        channelId = content.channelId
        episodeNumber =  content.episodeNumber
        // Every option except OUTOFHOME is written with the model constant's toString.
        // toContentOption reads such a string back only when it matches a DTO constant name;
        // UNKNOWN, for example, comes back as UNKNOWN through the exception path.
        options = content.options.map {
            if (it == ContentModel.ContentOption.OUTOFHOME) ContentOption.OOH.name else it.toString()
        }.toMutableList()
        airingStartTime = content.airingStartTime
        airingEndTime =  content.airingEndTime
        duration =  content.duration
        pictureUrl =  content.pictureUrl
        year =  content.year
        season =  content.season
        parents =  content.parents.toMutableList()
    }
}

/**
 * ContentModelExtended is passed where toContent takes a ContentItem, so the shared fields go
 * through toContent with no rating override. imdbRating is stored as rating.
 */
fun toExtendedContent(contentModelExtended: ContentModelExtended): ContentModelExtended2 {
    return ContentModelExtended2(
        content = toContent(contentModelExtended),
        episodeTitle = contentModelExtended.episodeTitle,
        channelName = contentModelExtended.channelName,
        longDescription = contentModelExtended.longDescription,
        relatedSeasonUrl = contentModelExtended.relatedSeasonUrl,
        relatedSeasonTitle = contentModelExtended.relatedSeasonTitle,
        rating = contentModelExtended.imdbRating,
        actors = contentModelExtended.actors,
        directors = contentModelExtended.directors,
        anchors = contentModelExtended.anchors,
        genres = contentModelExtended.genres
   )
}

/**
 * valueOf matches constant names exactly and is case-sensitive, and it throws
 * IllegalArgumentException on no match, so "ooh" or "NPVR" maps to UNKNOWN.
 */
fun toContentOption(option: String): ContentModel.ContentOption {
    return try {
        when(ContentOption.valueOf(option)){
            ContentOption.CATCHUP -> ContentModel.ContentOption.CATCHUP
            ContentOption.STARTOVER -> ContentModel.ContentOption.STARTOVER
            ContentOption.OOH -> ContentModel.ContentOption.OUTOFHOME
            ContentOption.RECORDABLE -> ContentModel.ContentOption.RECORDABLE
            ContentOption.TRICKPLAY -> ContentModel.ContentOption.TRICKPLAY
        }
    }catch ( e: java.lang.IllegalArgumentException ){
        ContentModel.ContentOption.UNKNOWN
    }
}

/**
 * The inverse of toSubtype. Both pass the same four constants through by name.
 */
fun toDataSubtype(subtype: ContentModel.SubType): ContentSubType {
    return when(subtype){
        ContentModel.SubType.SERIES -> ContentSubType.SERIES
        ContentModel.SubType.EPISODE -> ContentSubType.EPISODE
        ContentModel.SubType.VOD -> ContentSubType.VOD
        ContentModel.SubType.UNKNOWN -> ContentSubType.UNKNOWN
    }
}

fun toSubtype(contentSubtype: ContentSubType): ContentModel.SubType {
    return when(contentSubtype){
        ContentSubType.SERIES -> ContentModel.SubType.SERIES
        ContentSubType.EPISODE -> ContentModel.SubType.EPISODE
        ContentSubType.VOD -> ContentModel.SubType.VOD
        ContentSubType.UNKNOWN -> ContentModel.SubType.UNKNOWN
    }
}

/**
 * Maps the same five constants by name. toDataType is its inverse, so a round trip returns the
 * starting value.
 */
fun toContentType(contentType: ContentType):  ContentModel.ContentType {
    return when(contentType){
        ContentType.PROGRAM -> ContentModel.ContentType.PROGRAM
        ContentType.VOD -> ContentModel.ContentType.VOD
        ContentType.RECORDING -> ContentModel.ContentType.RECORDING
        ContentType.GROUP_OF_BUNDLES-> ContentModel.ContentType.GROUP_OF_BUNDLES
        ContentType.UNKNOWN -> ContentModel.ContentType.UNKNOWN
    }
}

fun toDataType(type: ContentModel.ContentType): ContentType{
    return when(type){
        ContentModel.ContentType.PROGRAM -> ContentType.PROGRAM
        ContentModel.ContentType.VOD -> ContentType.VOD
        ContentModel.ContentType.RECORDING -> ContentType.RECORDING
        ContentModel.ContentType.GROUP_OF_BUNDLES -> ContentType.GROUP_OF_BUNDLES
        ContentModel.ContentType.UNKNOWN -> ContentType.UNKNOWN
    }
}

/**
 * A missing packageID becomes 0, and packageType is passed through unchanged.
 */
fun toPackage( packages: PackageList ): Profile2.ProfilePackage {
    return Profile2.ProfilePackage(
        id = packages.packageID ?: 0,
        type = packages.packageType
    )
}

fun toUserProfile( profile: Profile): ProfileSession {
    // The !! throws NullPointerException when the profile has no profileData, so callers must pass
    // a profile that has it.
    val profileData = profile.profileData!!
    // Extended ratings are split on semicolons, so "A;B" gives [A, B], and a missing value gives
    // an empty list.
    val parentalControl = Profile2.ParentalControl(
            isUserWithParentalControl = profileData.isUserParentalControl,
            levelVod = profileData.userPcLevelVod?.toInt()?.takeIf {
                    it < 99
                } ?: 0,
            levelEpg = profileData.userPCLevelEpg?.toInt()?.takeIf {
                    it < 99
                } ?: 0,
            extendedRatings = profileData.userPcExtendedRatings?.split(";") ?: listOf()
        )

    // Out-of-home defaults to false when the profile carries no session data.
    return ProfileSession(Profile2(
            parentalControl = parentalControl,
            accountUsername = profileData.accountUsername,
            packages = profileData.packageList.map { toPackage(it) },
            options = profileData.userOptions.mapNotNull {
                    // Only CATCHUP and NPVR produce an option. Every other string maps to null and
                    // is dropped by mapNotNull.
                    toProfileOption(it)
            },
        ),
        session = Session(
            isOutOfHome = profile.sessionProfileData?.isOutOfHome ?: false,
        )
    )
}

/**
 * The two status enums use different constant names, so each pair is listed by hand. toStatusModel
 * is the exact inverse.
 */
fun toRecordingStatus(status: Recording.AssetsStatus): RecordingModel.AssetStatus {
    return when(status){
        Recording.AssetsStatus.SUCCESS -> RecordingModel.AssetStatus.RecordSuccess
        Recording.AssetsStatus.FAILED -> RecordingModel.AssetStatus.RecordFailed
        Recording.AssetsStatus.SCHEDULE_SUCCESS -> RecordingModel.AssetStatus.ScheduleSuccess
        Recording.AssetsStatus.UNKNOWN -> RecordingModel.AssetStatus.UNKNOWN
    }
}

fun toStatusModel(status: RecordingModel.AssetStatus): Recording.AssetsStatus {
    return when(status){
        RecordingModel.AssetStatus.RecordSuccess -> Recording.AssetsStatus.SUCCESS
        RecordingModel.AssetStatus.RecordFailed -> Recording.AssetsStatus.FAILED
        RecordingModel.AssetStatus.ScheduleSuccess -> Recording.AssetsStatus.SCHEDULE_SUCCESS
        RecordingModel.AssetStatus.UNKNOWN -> Recording.AssetsStatus.UNKNOWN
    }
}

fun toRecordingItem(recording: Recording): RecordingItem {
    // The constructor receives the ratings joined with joinToString's default ", " separator:
    // ["12", "NL"] gives "12, NL". toRecordingModel splits this string back into a list, and that
    // only works while no rating contains a comma.
    return RecordingItem(recording.pcRatings.joinToString()).apply {
        contentId = recording.contentId
        contentType = toDataType(recording.type)
        contentSubType = toDataSubtype(recording.subType)
        pcRatings = recording.pcRatings.toMutableList()
        startDeltaTime = recording.startDeltaTime
        seriesTitle = recording.seriesTitle
        seriesId = recording.seriesId
        title = recording.title
        titleBrief = recording.titleBrief
        description = recording.description
        pcLevel =  recording.pcLevel
        channelId = recording.channelId
        episodeNumber =  recording.episodeNumber
        // Options are written the same way as in toContentDto, so OUTOFHOME is stored as OOH.
        options = recording.options.map {
            if (it == ContentModel.ContentOption.OUTOFHOME) ContentOption.OOH.name else it.toString()
        }.toMutableList()
        airingStartTime = recording.airingStartTime
        airingEndTime =  recording.airingEndTime
        duration =  recording.duration
        pictureUrl =  recording.pictureUrl
        year =  recording.year
        season =  recording.season
        parents =  recording.parents.toMutableList()
        liveContentId = recording.liveContentId
        recordingStartTime = recording.recordingStartTime
        stopDeltaTime = recording.stopDeltaTime
        programStartTime = recording.programStartTime
        // toStatusModel in toRecordingModel reverses this conversion, so the status survives a
        // round trip.
        assetsStatus = toRecordingStatus(recording.assetsStatus)
        longDescription = recording.longDescription
        actors = recording.actors.toMutableList()
        directors = recording.directors.toMutableList()
        anchors = recording.anchors.toMutableList()
        assetId = recording.assetId
    }
}

/**
 * Ratings are rebuilt by splitting pcRatingsString on "," and trimming each part, and that result
 * overrides the item's own pcRatings in toContent.
 */
fun toRecordingModel(recording: RecordingItem, kind: Recording.RecordingKind): Recording {
    return Recording(
        content = toContent(recording, recording.pcRatingsString.split(",").map { it.trim() }.filter { it.isNotEmpty() }),
        liveContentId = recording.liveContentId,
        recordingStartTime = recording.recordingStartTime,
        stopDeltaTime = recording.stopDeltaTime,
        programStartTime = recording.programStartTime,
        assetsStatus = toStatusModel(recording.assetsStatus),
        longDescription = recording.longDescription,
        actors = recording.actors,
        directors = recording.directors,
        anchors = recording.anchors,
        assetId = recording.assetId,
        kind = kind
    )
}

/**
 * Matching is exact and case-sensitive. The string NPVR maps to the RECORDING option.
 */
fun toProfileOption(option: String): Profile2.ProfileOption? {
    return when(option){
        "CATCHUP" -> Profile2.ProfileOption.CATCHUP
        "NPVR" -> Profile2.ProfileOption.RECORDING
        else -> null
    }
}
