/*
 * Base fragment that gets a typed presenter view model in onCreateHook, then on view creation runs
 * initViews, bindViews and observePresenter before handing itself to the presenter as its view.
 * The presenter must be set before onCreatedView, markStarted or markStopped run, since each of
 * them calls it. Non-null values from modelLive open an error popup whose selection goes back
 * through onSelectionChanged.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider
import app.presentation.base.BasePresenterViewModel
import app.presentation.base.ViewModelMarker
import app.home.PageView
import app.util.ClickThrottle
import app.util.lifecycle.nonNullObserve
import ui.error.dialog.ErrorPopupFragment

abstract class PresenterFragment<P : BasePresenterViewModel<V>, V : ViewModelMarker> : BaseFragment(), LoadingStateHost {
	lateinit var fragmentContainer: View
	val clickThrottle = ClickThrottle()
	lateinit var presenter: P
		private set
	private var viewCache: HashMap<Any, Any>? = null
	var listener: PageView? = null
		private set

	abstract fun getPresenterClass(): Class<P>

	abstract fun bindViews()

	abstract fun initViews(view: View)

	open fun onVisibilityChanged(visibility: Int) {}

	override fun onCreatedView(view: View?) {
		super.onCreatedView(view)
		rootView?.let(::initViews)
		bindViews()
		observePresenter()
		presenter.onModelChanged(asView())
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Only an activity implementing PageView is kept as listener; otherwise listener keeps its
		// previous value.
		when(val a = activity) {
			is PageView -> listener = a
		}
	}

	override fun markStarted() {
		super.markStarted()
		presenter.onModelChanged(asView())
	}

	override fun markStopped() {
		super.markStopped()
		presenter.onLoad()
	}

	override fun shouldBlockBack(): Boolean = false
	/**
	 * Loading counts as active while the fragment is added and its child fragment manager holds
	 * any back stack entry.
	 */
	override fun isLoadingActive(): Boolean = isAdded && childFragmentManager.backStackEntryCount > 0

	open fun observePresenter() {
		// Tied to viewLifecycleOwner, so this must run only after the view exists, as it does in
		// onCreatedView.
		presenter.modelLive.nonNullObserve(viewLifecycleOwner) {
			ErrorPopupFragment.create(it, {selection,model ->
				presenter.onSelectionChanged(model, selection)
			}).show(requireActivity().supportFragmentManager, "dialog_${it.id}")
		}
	}

	/**
	 * The cast is unchecked; it holds only when the concrete subclass implements V.
	 */
	@Suppress("UNCHECKED_CAST")
	fun asView(): V = this as V

	fun hasPresenter() = this::presenter.isInitialized

	open fun popChildBackStack(): Boolean {
		childFragmentManager.popBackStackImmediate()
		return false
	}

	open fun setVisibilityAnimated(vis: Int, view: View) {
		// Fade-out plays only if the view was visible; the new visibility applies immediately, not
		// after the animation.
		if (view.visibility == View.VISIBLE) {
			view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out))
		}
		view.visibility = vis
	}

	override fun onCreateHook(savedInstanceState: Bundle?) {
		super.onCreateHook(savedInstanceState)
		presenter = createViewModelProvider().get(getPresenterClass())
	}

	open fun createViewModelProvider(): ViewModelProvider = ViewModelProvider(this)

	@CallSuper
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}

	@CallSuper
	open fun clearViewCache() {
		viewCache?.clear()
	}
}
