package app.tvguide.viewmodel

import f.q.m0
import f.q.p0

class GuideViewModelFactory(private val verifyStreamingOptions: () -> Boolean) :
    p0.b {

    /**
     * Serves only GuideViewModel or one of its supertypes; any other class throws
     * IllegalArgumentException.
     */
    override fun <T : m0> a(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(GuideViewModel::class.java) -> {
                GuideViewModel(verifyStreamingOptions) as T
            }

            else -> throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
