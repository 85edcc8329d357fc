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
    // Only a successful response is read as data; a failed one maps to the error for its code, and
    // a missing response to the error with an empty code.
    return if (resp?.isSuccessful() == true) {
      Result(data = resp.run {
        getContent().resultObj?.containers
      })
    } else {
      Result(haloError = HaloErrorModule.findError(arrayOf(resp?.error?.errorCode.orEmpty()), HaloKidsModule.get().errorList))
    }
  }
}
