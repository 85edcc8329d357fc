/*
 * Builds the model for one home carousel from its parameters by choosing one of three fetch paths
 * by tile style. Bookmark carousels fetch bookmark and content pairs through
 * continueWatchingInteractor and map them with toCarouselItems. Mood carousels fetch tiles through
 * moodsInteractor and turn them into CarouselHeader entries. Every other style fetches items
 * through contentInteractor and maps them to programme cells or VOD cells, depending on isProgram.
 * Download and link URLs pass through buildQuery first, and any path whose fetch returns no data
 * yields an empty Result.
 */
package app.home.carousel3

import app.interactor.BaseInteractor
import app.interactor.Result
import app.content.marker.ContentMarker
import app.content.model.CarouselHeader
import app.content.model.ContentViewModel
import app.content.model.ProgrammeCellViewModel
import app.search.item.SearchResultItem
import app.epg.EpgChannelManager
import app.util.ContentDescription
import app.util.sortByNumber
import app.catalog.content.ContentItemVariant
import app.catalog.tile.style.TileStyle
import app.catalog.tile.style.isProgram
import nl.briberel.core.interactor.page.CarouselParams
import nl.briberel.core.model.home.CarouselModel
import nl.briberel.core.model.home.MoodsModel
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import nl.briberel.network.dtos.items.ContentModelExtended
import java.util.Locale

class CarouselInteractor(
  private val contentInteractor: ContentInteractor = ContentInteractor(),
  private val continueWatchingInteractor: ContinueWatchingInteractor = ContinueWatchingInteractor(),
  private val moodsInteractor: MoodsInteractor = MoodsInteractor()
) : BaseInteractor<CarouselParams, ContentMarker>() {

  /**
   * Each pair becomes an EPG_LARGE SearchResultItem that keeps the bookmark's ids and timing; the
   * list is then passed through sortByNumber and copied into an ArrayList.
   */
  fun toCarouselItems(list: List<Pair<AvsBookmark, ContentModelExtended>>): ArrayList<ContentViewModel> {
    return list.map { item ->
      SearchResultItem().also { result ->
        val isSeries = item.second.seriesTitle.isNotEmpty()
        // A film with year 2019 gets "2019 | " followed by the ratings text, while a series gets
        // only the ratings text.
        val subtitle = (if (isSeries) "" else item.second.year.toString() + " | ") + ContentDescription.buildDescription(item.second).ratings
        // Writes the bookmark's startDeltaTime onto the content model that is also stored as
        // contentMetadata; if the bookmark has none, !! throws and the whole mapping fails.
        item.second.startDeltaTime = item.first.startDeltaTime!!
        result.id = item.second.contentId
        result.contentType = item.second.contentType
        result.title = if (isSeries) item.second.seriesTitle else item.second.title
        result.thumbnailUrl = item.second.pictureUrl
        result.subtitle = subtitle
        result.contentMetadata = item.second
        result.setLayoutType(TileStyle.EPG_LARGE)
        // The bookmark's start delta goes into numberAlt and the content duration into numberHint,
        // so the tile carries both values.
        result.setNumberAlt(item.first.startDeltaTime)
        result.setBookmarkId(item.first.bookmarkId)
        result.bookmarkSetId = item.first.bookmarkSetId
        // number holds the bookmark's updatedDate before the list reaches sortByNumber.
        result.number = item.first.updatedDate
        result.setNumberHint(item.second.duration.toLong())
      }
    }.let { ArrayList(sortByNumber(it)) }
  }

  /**
   * Keeps only items whose channelId getIndexedChannel finds, so the output can be shorter than
   * the input.
   */
  fun toChannelItems(list: List<ContentItemVariant>, layoutType: TileStyle): List<ProgrammeCellViewModel> {
    return list.mapNotNull {
      if (EpgChannelManager.instance.getIndexedChannel(it.channelId, false) != null) {
        ProgrammeCellViewModel.fromContentModel(it).also { c -> c.setLayoutType(layoutType) }
      } else null
    }
  }

  /**
   * Maps one to one with no filtering, unlike toChannelItems.
   */
  fun toVodItems(list: List<ContentItemVariant>, layoutType: TileStyle): List<ContentViewModel> {
    return list.map {
      ContentViewModel(it.contentId, it.contentType, it.title, thumbnailUrl = it.pictureUrl, contentMetadata = it).also { c -> c.setLayoutType(layoutType) }
    }
  }

  /**
   * A null input is accepted: it takes the else branch with style UNKNOWN, and buildQuery("")
   * gives the download URL "&dfilter_channels=subscription".
   */
  override fun execute(input: CarouselParams?): Result<ContentMarker> {
    val url = input?.carousel?.imageUrl ?: ""
    val title = input?.carousel?.title ?: ""
    val index = input?.index ?: -1
    val downloadUrl = buildQuery(input?.carousel?.label ?: "")
    // Falls back to the label when the carousel has no linkUrl, so both URLs can be built from the
    // same path.
    val linkUrl = buildQuery(input?.carousel?.linkUrl ?: input?.carousel?.label ?: "")
    val tileStyle = input?.carousel?.tileStyle ?: TileStyle.UNKNOWN

    return when {
      // The bookmark style is checked first and the mood style second; every other style takes the
      // general content path.
      input?.carousel?.tileStyle == TileStyle.BOOKMARK_LARGE_HORIZONTAL -> {
        continueWatchingInteractor.execute(downloadUrl).data?.let {
          Result(CarouselModel(url, toCarouselItems(it), index, linkUrl, tileStyle, url))
        } ?: Result()
      }
      input?.carousel?.tileStyle == TileStyle.MOOD_LARGE -> {
        // input cannot be null here because the style comparison matched; the raw label is passed,
        // not the buildQuery result.
        moodsInteractor.execute(input.carousel?.label).data?.let { moods ->
          Result(MoodsModel(url, input.carousel.label,
            moods.map {
              // Each mood link goes through buildQuery, and the flag is true only for the VOD_MOOD
              // style.
              CarouselHeader(it.imageUrl, it.subtitle, it.description, buildQuery(it.linkUrl), it.tileStyle == TileStyle.VOD_MOOD)
            }
          ))
        } ?: Result()
      }
      else -> {
        contentInteractor.execute(downloadUrl).data?.let {
          // Program styles are filtered against the indexed channels, while other styles keep
          // every item.
          val items = if (tileStyle.isProgram()) {
            toChannelItems(it, tileStyle)
          } else {
            toVodItems(it, tileStyle)
          }
          Result(CarouselModel(url, items, index, linkUrl, tileStyle, url))
        } ?: Result()
      }
    }
  }

  // Appends the subscription filter if missing and drops a leading slash
  fun buildQuery(url: String) = when {
    // The "/vod" match ignores case, so "/VOD/films" becomes
    // "VOD/films&dfilter_packages=subscription"; takeIf gives null when the filter is already
    // present, and orEmpty then appends nothing.
    url.lowercase(Locale.getDefault()).contains("/vod") -> "&dfilter_packages=subscription".takeIf { !url.lowercase(Locale.getDefault()).contains("dfilter_packages") }
    else -> "&dfilter_channels=subscription".takeIf { !url.lowercase(Locale.getDefault()).contains("dfilter_channels") }
  }.orEmpty().let {
    // Removes only one leading slash, so "//x" still starts with "/".
    if (url.startsWith('/')) {
      url.substring(1) + it
    } else {
      url + it
    }
  }

}
