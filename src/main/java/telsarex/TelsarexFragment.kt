/*
 * Builds a home-style carousel screen on BaseHomeFragment, backed by TelsarexViewModel, with its
 * own layout, analytics screen and back button. createViewModelProvider creates the view model
 * through HomepageViewModelFactory. initViews must find the back button before bindViews attaches
 * its click handler, since a lateinit read before assignment throws.
 */
package telsarex

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.Screen
import app.home.carousel3.CarouselInteractor
import app.home.carousel3.ContentInteractor
import app.home.carousel3.ContinueWatchingInteractor
import app.home.carousel3.MoodsInteractor
import app.home.carousel3.PageInteractor
import app.ui.home.carousel.BaseHomeFragment
import com.telfort.mobile.android.R
import telsarex.viewmodel.TelsarexViewModel
import telsarex.viewmodel.HomepageViewModelFactory
import nl.briberel.halo.dtos.modules.HaloTelsarexModule

class TelsarexFragment : BaseHomeFragment<TelsarexViewModel>() {

    companion object {
        fun newInstance() = TelsarexFragment()
    }

    override fun getPresenterClass() = TelsarexViewModel::class.java

    override fun getLayoutResource() = R.layout.fragment_telsarex

    /**
     * A single PageInteractor is shared, while the lambda builds a new CarouselInteractor with
     * fresh content, continue-watching and moods interactors every time it is invoked.
     */
    override fun createViewModelProvider() = ViewModelProvider(
        this,
        HomepageViewModelFactory(
            PageInteractor(),
            {
                CarouselInteractor(
                    ContentInteractor(),
                    ContinueWatchingInteractor(),
                    MoodsInteractor()
                )
            })
    )

    /**
     * Reads heroTransitionTime from the module on every call and returns it multiplied by 1000 as
     * the adapter mode.
     */
    override fun getAdapterMode() = (HaloTelsarexModule.create().heroTransitionTime * 1000)

    override fun bindViews() {
        super.bindViews()
        backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    override fun getAnalyticsScreen() = Screen.Telsarex

    lateinit var backButton: AppCompatImageView
    override fun initViews(view: View) {
        super.initViews(view)
        backButton = view.findViewById(R.id.backButton)
    }
}
