/*
 * Adapts the shared homepage presenter to the Telsarex screen: its watch-all text and tint, its
 * page and its error strings all come from HaloTelsarexModule, and loading starts as soon as the
 * view model is built.
 */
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

    /**
     * Each property is a getter without a backing field, so the module is queried again on every
     * read instead of once at construction.
     */
    override val watchAllText get() = HaloTelsarexModule.create().watchAllTitle

    override val watchAllTint get() = HaloTelsarexModule.create().watchAllTint

    override val defaultPage get() = HaloTelsarexModule.create().page

    override val errorTitle get() = HaloTelsarexModule.create().errorList.defaultError().title
    override val errorMessage get() = HaloTelsarexModule.create().errorList.defaultError().errorMessage


    /**
     * reload runs after the superclass is initialised, so the first load begins when the factory
     * creates the view model, not when the screen binds.
     */
    init {
        reload()
    }
}
