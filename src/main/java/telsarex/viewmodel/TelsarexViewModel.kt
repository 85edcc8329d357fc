package telsarex.viewmodel

import app.home.carousel3.CarouselInteractor
import app.home.carousel3.PageInteractor
import app.halo.core.defaultError
import app.ui.home.carousel.HomepagePresenter
import nl.briberel.halo.dtos.modules.HaloTelsarexModule

class TelsarexViewModel(
    homepageInteractor: PageInteractor,
    carouselsInteractorFactory: () -> CarouselInteractor
) : HomepagePresenter(
    homepageInteractor,
    carouselsInteractorFactory
) {

    override fun getCarouselTitle() = HaloTelsarexModule.create().watchAllTitle

    override fun getCarouselColumns() = HaloTelsarexModule.create().watchAllTint

    override fun getDefaultPage() = HaloTelsarexModule.create().page

    override fun getErrorTitle() = defaultError(HaloTelsarexModule.create().errorList).title

    override fun getErrorMessage() = defaultError(HaloTelsarexModule.create().errorList).message

    /**
     * Loading starts as soon as the factory constructs this view model, before the fragment
     * observes anything.
     */
    init {
        reload()
    }
}
