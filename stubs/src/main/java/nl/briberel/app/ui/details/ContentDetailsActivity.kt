/*
 * TEMPORARY stand-in, not outside code: the details part brings
 * src/main/java/nl/briberel/app/ui/details/ContentDetailsActivity.kt into the build and then deletes
 * this file. Until then deep links compile against the launcher they call, which starts this empty
 * screen with the same extras.
 */
package nl.briberel.app.ui.details

import android.content.Intent
import app.ui.base.CastBaseActivity
import com.telfort.mobile.android.R

class ContentDetailsActivity : CastBaseActivity() {

    override val layoutResId: Int
        get() = R.layout.loading_activity

    companion object {
        fun openWithRefresh(context: CastBaseActivity, contentId: Long, contentType: String) {
            val intent = Intent(context, ContentDetailsActivity::class.java)
            intent.putExtra("CONTENT_ID", contentId)
            intent.putExtra("CONTENT_TYPE", contentType)
            intent.putExtra("CONTENT_REFRESH", true)
            context.startActivity(intent)
        }
    }
}
