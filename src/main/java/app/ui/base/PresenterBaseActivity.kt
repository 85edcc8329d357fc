package app.ui.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.presentation.base.BaseViewModel
import com.telfort.mobile.android.R

/**
 * Базовая Activity с презентером типа [P], который создаётся
 * через [createViewModelProvider] по классу [presenterClass].
 *
 * Подклассы объявляют тип презентера через generic-параметр [P]
 * и реализуют абстрактные методы для настройки UI.
 */
abstract class PresenterBaseActivity<P : BaseViewModel> : CastBaseActivity() {
	// ─── Fields ─────────────────────────────────────────────────
	lateinit var presenter: P

	/**
	 * Class of the view model assigned to presenter in onCreated.
	 */
	abstract val presenterClass: Class<out P>

	// ─── Override anchors ─────────────────────────────────────────

	/** Переопределите, чтобы включить tap-to-dismiss за пределами контента. */
	open fun isTouchDismissEnabled(): Boolean {
		return false
	}

	// ─── Lifecycle ───────────────────────────────────────────────

	override fun onCreated(savedInstanceState: Bundle?) {
		// onCreated can run late from the loading replay. presenter is unassigned until then, and
		// reading it earlier throws.
		super.onCreated(savedInstanceState)

		if (isTouchDismissEnabled()) {
			// Needed for onTouchEvent to receive ACTION_OUTSIDE.
			enableSecureWindow()
		}

		presenter = createViewModelProvider().get(presenterClass)

		if (isTouchDismissEnabled()) {
			// With touch dismiss enabled, the layout must contain outside_frame, otherwise this
			// lookup fails.
			findViewById<View>(R.id.outside_frame).setOnClickListener { onBackPressed() }
		}

		// Called after presenter is assigned, in this order: views, listeners, then extra setup.
		initViews()
		setupListeners()
		onExtraInit()
	}

	// ─── Touch / fullscreen ──────────────────────────────────────

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// Returns false after dismissing, so the outside touch is reported as not handled.
		return if (isTouchDismissEnabled() && event.action == MotionEvent.ACTION_OUTSIDE) {
			onBackPressed()
			false
		} else {
			super.onTouchEvent(event)
		}
	}

	/** Растягивает окно за пределы экрана, скрывает системные панели и ActionBar. */
	fun enableFullscreen() {
		window.setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
		)

		window.decorView.systemUiVisibility =
			(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					or View.SYSTEM_UI_FLAG_FULLSCREEN
					or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			)

		actionBar?.hide()
	}

	/** Пропускает касания за пределами окна и сообщает о них как ACTION_OUTSIDE. */
	fun enableSecureWindow() {
		window.setFlags(
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		)

		window.setFlags(
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		)
	}

	// ─── Presenter init ──────────────────────────────────────────

	open fun onExtraInit() {}

	abstract fun initViews()

	abstract fun setupListeners()

	// ─── ViewModel integration ───────────────────────────────────

	open fun createViewModelProvider(): ViewModelProvider {
		// Uses the default factory, so P must be creatable without arguments unless this is
		// overridden.
		return ViewModelProvider(this)
	}
}
