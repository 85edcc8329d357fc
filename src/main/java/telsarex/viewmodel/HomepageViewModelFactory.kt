/*
 * Supplies TelsarexViewModel to ViewModelProvider, passing the page interactor and the carousel
 * interactor builder through unchanged, so the builder is invoked only by the view model.
 */
package telsarex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.PageInteractor

class HomepageViewModelFactory(
    private val homepageInteractor: PageInteractor,
    private val carouselsInteractorFactory: () -> CarouselInteractor
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also accepts a supertype of TelsarexViewModel, and the unchecked cast
        // still holds.
        if (modelClass.isAssignableFrom(TelsarexViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TelsarexViewModel(
                homepageInteractor,
                carouselsInteractorFactory
            ) as T
        }
        // Any requested class that TelsarexViewModel cannot be assigned to ends here with an
        // IllegalArgumentException rather than a wrong instance.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
