/*
 * Routes an incoming launch either to content details or to the home screen, and reports it to the
 * application. onCreate checks for a CONTENT_TYPE extra. If it is present, openContent runs the
 * parental control login flow before opening details; otherwise HomeActivity starts. setupViews
 * handles the same intent again. A content launch that is the task root is forwarded as a
 * notification, while shortcut and deep link launches are resolved to a path, logged to analytics
 * and forwarded as a shortcut.
 */
package nl.briberel.app.ui.deeplink

import android.content.Intent
import android.os.Bundle
import com.telfort.mobile.android.R
import app.ui.base.CastBaseActivity
import tv.client.app.navigation.deeplink.mapping.DeepLinkMapper
import app.login.pc.PcLoginFlow
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.ParentalRatings
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.home.HomeActivity

class DeepLinkActivity : CastBaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_kids

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (hasContentTypeExtra(intent)) {
            openContent(intent)
        } else {
            HomeActivity.start(this)
        }
    }

    override fun setupViews() {
        super.setupViews()
        if (intent != null) {
            val intent = intent

            // Content extras are handed on as a notification, anything else as a shortcut or deep link
            if (hasContentTypeExtra(intent) && isTaskRoot) {
                val type = intent.getStringExtra("CONTENT_TYPE")

                // A missing id defaults to 0 and a missing blocked flag to true.
                BaseApplication.getInstance().sendNotification(
                    intent.getLongExtra("CONTENT_ID", 0),
                    type!!,
                    intent.getBooleanExtra("CONTENT_PC_BLOCKED", true)
                )
            } else if (!hasContentTypeExtra(intent)) {
                // A SHORTCUT_ID extra takes priority over the URI; with no data or host, an empty
                // string is mapped.
                val path = if (hasShortcutExtra(intent)) {
                    intent.getStringExtra("SHORTCUT_ID")!!
                } else {
                    DeepLinkMapper.idFromHost(intent.data?.host.orEmpty())
                }

                AnalyticsEvent.DeepLinking.apply {
                    withParam(DeepLinkMapper.pathFor(path))
                    sendTo(Screen.DeepLinking)
                }

                BaseApplication.getInstance().sendShortcut(path)
            }
        }
    }

    fun hasContentTypeExtra(intent: Intent): Boolean {
        return intent.hasExtra("CONTENT_TYPE")
    }

    fun hasShortcutExtra(intent: Intent): Boolean {
        return intent.hasExtra("SHORTCUT_ID")
    }

    // Opens the content details once the parental control check has passed; closes on cancel
    fun openContent(intent: Intent) {
        val id = intent.getLongExtra("CONTENT_ID", 0)
        val type: String? = intent.getStringExtra("CONTENT_TYPE")
        // Blocked only when the extra (true if absent) and active parental control agree; for
        // example, an extra of false stays unblocked even with control on.
        val isPcBlocked = intent.getBooleanExtra("CONTENT_PC_BLOCKED", true) && ParentalRatings.isParentalControlActive()

        PcLoginFlow.getInstance().runWhenLoggedInWithCancel(isPcBlocked, {
            ContentDetailsActivity.openWithRefresh(this, id, type!!)
            finish()
        }, Runnable { finish() })
    }
}
