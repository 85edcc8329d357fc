/*
 * Full-screen paged introduction in which the back press is ignored, so the user moves on through
 * skip or through next on the last page. Both paths store a walkthrough flag in user preferences
 * and close the activity. onCreated wires the views and the labels from the first-time-experience
 * module. It also sets click listeners that send analytics events with a one-based page number,
 * and a page callback that fades the previous button and relabels next. WalkthroughAdapter
 * supplies the pages, with a parallax transformer and a tab-dot indicator.
 */
package nl.briberel.app.ui.walkthrough

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.DeviceInfo
import app.prefs.PrefsHelper
import app.parental.util.createFadeIn
import app.parental.util.createFadeOut
import app.ui.animation.dpToPx
import app.ui.base.CastBaseActivity
import app.ui.walkthrough.ParallaxPageTransformer
import app.ui.walkthrough.WalkthroughAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloFirstTimeExperienceModule

/**
 * Activity to show and display walkthrough
 */
class WalkthroughActivity: CastBaseActivity() {

    companion object Launcher {

        /**
         * Starts the activity and replaces the default transition with a fade in and a fade out.
         */
        fun launch(context: CastBaseActivity) {
            context.startActivity(Intent(context, WalkthroughActivity::class.java))
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    override val layoutResId get() = R.layout.activity_walkthrough

    override fun isChromecastEnabled() = false

    /**
     * Left empty so the back button cannot dismiss the walkthrough.
     */
    override fun onBackPressed() {
    }

    private fun completeWalkthrough() {
        // apply() writes the flag asynchronously, so finish() is not held up by disk I/O.
        PrefsHelper.userPrefs.edit().putBoolean("walkthrough", true).apply()
        finish()
    }

    private lateinit var nextButton: AppCompatTextView
    private lateinit var previousButton: AppCompatTextView
    private lateinit var skipButton: AppCompatTextView
    private lateinit var contentPager: ViewPager2
    private lateinit var dotsTabs: TabLayout

    /**
     * On page 0 show is taken as given. On any other page the animation is reversed, so the
     * onPageSelected call with show false hides the previous button on the first page and fades it
     * back in elsewhere, and only animates when it is not already VISIBLE.
     */
    private fun animateView(view: AppCompatTextView, show: Boolean, currentPage: Int) {
        var animation: Animation? = null
        var goneAfterAnimation = false
        if (currentPage == 0) {
            animation = when (show) {
                true -> createFadeIn()
                false -> createFadeOut()
            }
            goneAfterAnimation = !show
        } else {
            if (show && view.visibility != View.GONE || !show && view.visibility != View.VISIBLE) {
                animation = when (show) {
                    true -> createFadeOut()
                    false -> createFadeIn()
                }
                goneAfterAnimation = show
            }
        }
        // Fade-ins make the view VISIBLE at start so the fade can be seen, while fade-outs set
        // GONE only after they end, so the view stays visible during the fade.
        animation?.apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    if (!goneAfterAnimation) view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (goneAfterAnimation) view.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    //no op
                }
            })
            view.startAnimation(this)
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the status bar, which is why the skip
        // button later gets a status-bar-height top margin.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        nextButton = findViewById(R.id.next)
        previousButton = findViewById(R.id.previous)
        skipButton = findViewById(R.id.skip)
        contentPager = findViewById(R.id.content)
        dotsTabs = findViewById(R.id.dots)

        nextButton.text = HaloFirstTimeExperienceModule.load().next
        previousButton.text = HaloFirstTimeExperienceModule.load().previous
        skipButton.text = HaloFirstTimeExperienceModule.load().skip

        //listeners
        skipButton.setOnClickListener {
            AnalyticsEvent.IntroductionSkip.apply {
                // currentItem is zero-based, so the first page is reported as 1.
                withParam("${contentPager.currentItem + 1}")
            }.sendTo(Screen.Introduction)
            completeWalkthrough()
        }
        nextButton.setOnClickListener {
            // On the last page next finishes instead of paging, for example at item 3 when
            // pageCount is 4.
            if (contentPager.currentItem == WalkthroughAdapter.pageCount - 1) {
                AnalyticsEvent.IntroductionFinish.sendTo(Screen.Introduction)
                completeWalkthrough()
            } else {
                AnalyticsEvent.IntroductionNext.apply {
                    withParam("${contentPager.currentItem + 1}")
                }.sendTo(Screen.Introduction)
                contentPager.setCurrentItem(contentPager.currentItem + 1, true)
            }
        }
        previousButton.setOnClickListener {
            // Ignored on the first page, where there is nothing to go back to.
            if (contentPager.currentItem != 0) {
                AnalyticsEvent.IntroductionPrevious.apply {
                    withParam("${contentPager.currentItem + 1}")
                }.sendTo(Screen.Introduction)
                contentPager.setCurrentItem(contentPager.currentItem - 1, true)
            }
        }

        //putting a little margin to lift the dots up
        (dotsTabs.layoutParams as ConstraintLayout.LayoutParams).apply {
            // += keeps the margin from the layout and adds 12dp, and reassigning layoutParams
            // makes the view apply the change.
            bottomMargin += 12.dpToPx()
        }.let { dotsTabs.layoutParams = it }

        //margin for skip icon so it does not overlap with the status bar
        (skipButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin += DeviceInfo.getStatusBarHeight()
        }.let {
            skipButton.layoutParams = it
        }

        //disabling the ripple effect of the dots
        dotsTabs.tabRippleColor = null

        contentPager.adapter = WalkthroughAdapter(this)
        contentPager.setPageTransformer(ParallaxPageTransformer().apply {
            addInfo(ParallaxPageTransformer.ParallaxInfo(R.id.text, 3f, 3f))
        })
        contentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                animateView(previousButton, false, position)

                // Uses the finish label on the last page and the next label elsewhere, matching
                // the branch in the next button's listener.
                nextButton.text = when (position == WalkthroughAdapter.pageCount - 1) {
                    true -> HaloFirstTimeExperienceModule.load().finish
                    false -> HaloFirstTimeExperienceModule.load().next
                }
            }
        })

        //the dots need no tab configuration
        TabLayoutMediator(dotsTabs, contentPager) { _, _ -> }.attach()
    }
}
