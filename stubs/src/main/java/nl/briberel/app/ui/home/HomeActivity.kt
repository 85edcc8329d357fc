/*
 * TEMPORARY stand-in, not outside code: the home part brings
 * src/main/java/nl/briberel/app/ui/home/HomeActivity.kt into the build and then deletes this file.
 * Until then the start chain ends on this empty screen where Home is started.
 */
package nl.briberel.app.ui.home

import android.app.Activity
import android.content.Intent
import app.ui.base.CastBaseActivity
import com.telfort.mobile.android.R

class HomeActivity : CastBaseActivity() {

    override val layoutResId: Int
        get() = R.layout.loading_activity

    companion object {
        fun start2(context: Activity) {
            context.startActivity(Intent(context, HomeActivity::class.java))
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
