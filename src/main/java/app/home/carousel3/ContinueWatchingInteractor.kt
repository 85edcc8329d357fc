/*
 * Loads continue-watching entries in two requests. The first fetches recordings by URL and keeps
 * the normal bookmarks. The second fetches the collection for those content ids, and each returned
 * container is paired with its bookmark. Every failure yields an empty Result with no error.
 */
package app.home.carousel3

import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.net.retry.RetryingCall
import app.network.service.TrayApi
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import nl.briberel.network.dtos.items.ContentModelExtended

class ContinueWatchingInteractor(private val tray: TrayApi = NetworkModule.trayApi) :
  BaseInteractor<String, List<Pair<AvsBookmark, ContentModelExtended>>>() {

  override fun execute(url: String?): Result<List<Pair<AvsBookmark, ContentModelExtended>>> {
    val resp = RetryingCall
      .create(tray.getRecordingsByUrl(url.orEmpty()))
      .parseResponse()
    return if (resp?.isSuccessful() != true) {
      Result()
    } else {
      resp.getContent().resultObj?.let {
        val bookmarks = it.bookmark.filter { b -> b.isNormal() }
        // every id gets a leading comma, the first comma is dropped below
        val ids = bookmarks.joinToString("") { b -> "," + b.contentId.toString() }
          .let { s -> if (s.isNotEmpty()) s else null }?.substring(1)
        // With no normal bookmarks, the collection request is skipped.
        if (ids == null) {
          Result()
        } else RetryingCall
          .create(tray.getCollection(ids)).parseResponse()
          ?.let { r ->
            if (r.isSuccessful()) {
              // The output follows the collection's order. Containers with no matching bookmark
              // are dropped, and a duplicated contentId pairs with the first bookmark found.
              mutableListOf<Pair<AvsBookmark, ContentModelExtended>>()
                .also { output ->
                  r.getContent().resultObj?.containers?.forEach { c ->
                    bookmarks.find { it.contentId == c.contentId }?.let { b -> output.add(b to c) }
                  }
                }.let { output -> Result(output) }
            } else null
          } ?: Result()
      } ?: Result()
    }
  }
}
