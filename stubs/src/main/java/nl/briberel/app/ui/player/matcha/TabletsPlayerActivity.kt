/*
 * TEMPORARY stand-in, not outside code: the player part brings
 * src/main/java/nl/briberel/app/ui/player/matcha/TabletsPlayerActivity.kt into the build and then
 * deletes this file. Until then the login screen compiles against the one member it calls, which
 * is copied from that file: the broadcast that closes a picture-in-picture player.
 */
package nl.briberel.app.ui.player.matcha

import android.content.Intent
import nl.briberel.app.base.BaseApplication

class TabletsPlayerActivity {

    companion object {
        @JvmStatic
        fun sendMediaControl() {
            val intent = Intent()
            intent.action = "ACTION_MEDIA_CONTROL"
            intent.putExtra("MEDIA_TYPE", 3)
            BaseApplication.getInstance().sendBroadcast(intent)
        }
    }
}
