/*
 * Fetches a tray by URL through RetryingCall and returns its containers. A failed or missing
 * response becomes the HaloErrorModule error found for its error code, using an empty code when
 * there is no response.
 */
package app.home.carousel3

import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.catalog.content.ContentItemVariant
import app.net.retry.RetryingCall
import app.network.service.TrayApi
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class ContentInteractor(private val tray: TrayApi = NetworkModule.trayApi) :
  BaseInteractor<String, List<ContentItemVariant>>() {

  override fun execute(url: String?): Result<List<ContentItemVariant>> {
    // A null URL returns an empty Result without making a request.
    return if (url == null) Result() else {
      val resp = RetryingCall.create(tray.getTrayByUrl(url)).parseResponse()
      if (resp?.isSuccessful() == true) {
        Result(data = resp.run {
          getContent().resultObj?.containers
        })
      } else {
        Result(haloError = HaloErrorModule.findError(arrayOf(resp?.error?.errorCode.orEmpty()), HaloKidsModule.get().errorList))
      }
    }
  }
}
