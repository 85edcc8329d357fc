package app.home.carousel3

import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.catalog.tile.TileInfo
import app.net.retry.RetryingCall
import app.network.service.PageService
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class PageInteractor(private val pageApi: PageService = NetworkModule.pageService) : BaseInteractor<String, List<TileInfo>>() {

  override fun execute(url: String?): Result<List<TileInfo>> {
    val resp = RetryingCall.create(pageApi.getPage(url.orEmpty())).parseResponse()
    // Any response, successful or not, is read as data; only a missing response maps to the error
    // with an empty code.
    return if (resp != null) {
      Result(data = resp.run {
        getContent().resultObj?.containers
      })
    } else {
      Result(haloError = HaloErrorModule.findError(arrayOf(""), HaloKidsModule.get().errorList))
    }
  }
}
