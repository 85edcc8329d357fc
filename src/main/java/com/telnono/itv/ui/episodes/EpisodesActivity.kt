/*
 * Screen that hosts the episodes fragment. start puts a series id and a title into the intent, and
 * onCreate reads them back under the same "AVS_ID" and "TITLE" keys to build the fragment in the
 * container.
 */
package com.telnono.itv.ui.episodes

import android.content.Intent
import android.os.Bundle
import com.telnono.itv.base.BaseActivity
import com.telfort.mobile.android.R

class EpisodesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.episodes_activity)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, EpisodesFragments.factory.create(intent.extras.getLong("AVS_ID"), intent.extras.getString("TITLE")))
                .commit()
    }

    companion object launcher {
        /**
         * After launching, this sets a fade transition and calls applyTransition on the calling
         * activity.
         */
        fun start(activity: BaseActivity, avsId: Long, title: String) {
            val intent = Intent(activity, EpisodesActivity::class.java)
            intent.putExtra("AVS_ID", avsId)
            intent.putExtra("TITLE", title)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            activity.applyTransition(true, true)
        }
    }

}
