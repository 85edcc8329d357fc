/*
 * Creates HaloLoadingViewModel with the three shared managers for a ViewModelProvider. A request
 * for any other class throws an exception.
 */
package app.presentation.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.SessionManager
import app.halo.manager.HaloManager
import app.main.SessionLoader

public class HaloViewModelFactory constructor(
    private val authManager: SessionManager,
    private val haloManager: HaloManager,
    private val sessionLoader: SessionLoader,
): ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        when {
            // isAssignableFrom also accepts requests for supertypes of HaloLoadingViewModel, such
            // as ViewModel itself, and returns a HaloLoadingViewModel for them.
            modelClass.isAssignableFrom(HaloLoadingViewModel::class.java) -> {
                return HaloLoadingViewModel(
                    authManager = authManager,
                    haloManager = haloManager,
                    sessionLoader = sessionLoader,
                ) as T
            }
        }
        // Unsupported classes end here with IllegalArgumentException, never with null.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
