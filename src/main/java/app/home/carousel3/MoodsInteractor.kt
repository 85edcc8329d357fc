/*
 * Forwards only the last "/"-separated segment of the URL to PageInteractor.
 */
package app.home.carousel3

import app.interactor.BaseInteractor
import app.interactor.Result
import app.catalog.tile.TileInfo

class MoodsInteractor(private val pageInteractor: PageInteractor = PageInteractor()) :
  BaseInteractor<String, List<TileInfo>>() {

  override fun execute(url: String?): Result<List<TileInfo>> {
    // "a/b/moods" gives "moods", a trailing slash gives "", and a null URL passes null on.
    val pathItems = url?.split("/") ?: emptyList()
    return pageInteractor.execute(pathItems.lastOrNull())
  }

}
