/*
 * Builds the compact controller dialog that CastDialogFragment shows on tablets. It reuses the
 * controller layout, tints the cast icon, titles the dialog with the connected route's name, and
 * makes a disconnect row that unselects the route through MediaRouter. Its width comes from
 * R.dimen.cast_dialog_width and its height wraps the content, and CastDialogFragment sets both
 * again, along with the position, each time it starts.
 */
package app.cast.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.telfort.mobile.android.R
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.media.MediaRouter
import nl.briberel.halo.dtos.modules.HaloChromecastModule

class ChromecastDisconnectDialog(context: Context) : MediaRouteControllerDialog(context) {

    private var titleView: AppCompatTextView? = null
    private var disconnectItem: ViewGroup? = null
    private var castIcon: AppCompatImageView? = null
    private var disconnectText: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chromecast_media_router_controller_dialog)

        titleView = findViewById(R.id.title)
        disconnectItem = findViewById(R.id.disconnect_item)
        castIcon = findViewById(R.id.cast_icon)
        disconnectText = findViewById(R.id.disconnect_text)

        castIcon?.setColorFilter(HaloChromecastModule.get().chromecastIconConnectedColor)
        titleView?.text = HaloChromecastModule.get().connectedWith.format(getRoute().getName())
        disconnectText?.text = HaloChromecastModule.get().disconnectButton

        disconnectItem?.setOnClickListener {
            MediaRouter.getInstance(context).unselect(2)
        }

        // The dimension is converted to whole pixels here, and only the height below follows the
        // content.
        val width = context.resources.getDimensionPixelSize(R.dimen.cast_dialog_width)

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
