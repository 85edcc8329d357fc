/*
 * Builds a fullscreen controller dialog for the route the base MediaRouteControllerDialog
 * controls. onCreate swaps in a custom layout, fills its texts and icon tint from
 * HaloChromecastModule, and wires two buttons: close only dismisses, while disconnect unselects
 * the route through MediaRouter. Any id absent from the layout leaves its field null, and the safe
 * calls then skip that step.
 */
package app.cast.dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.telfort.mobile.android.R
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.media.MediaRouter
import nl.briberel.components.text.TwoStyleTextView
import nl.briberel.halo.dtos.modules.HaloChromecastModule

/**
 * Fullscreen dialog for the connected cast route,
 * with a close button and a disconnect button.
 */
class ChromecastControllerDialog(context: Context?, theme: Int) : MediaRouteControllerDialog(context, theme) {

    private var closeButton: AppCompatImageView? = null
    private var castIcon: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var subtitleView: TwoStyleTextView? = null
    private var descriptionView: AppCompatTextView? = null
    private var disconnectButton: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The custom layout must be set before the findViewById calls below, because they search
        // this content view.
        setContentView(R.layout.chromecast_media_router_controller_dialog)

        closeButton = findViewById(R.id.close_button)
        castIcon = findViewById(R.id.cast_icon)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        descriptionView = findViewById(R.id.description)
        disconnectButton = findViewById(R.id.disconnect_button)

        closeButton?.setOnClickListener {
            dismiss()
        }

        castIcon?.setColorFilter(HaloChromecastModule.get().chromecastIconConnectedColor)
        titleView?.setText(HaloChromecastModule.get().readyToCast)
        val controller = getRoute()
        val name = controller.getName()
        // connectedWith is used as a format string with the route name as its argument, and the
        // name is passed again as the part to set in bold.
        subtitleView?.setTextWithBold(HaloChromecastModule.get().connectedWith.format(name), name)

        descriptionView?.setText(HaloChromecastModule.get().disconnectDescription)
        disconnectButton?.setText(HaloChromecastModule.get().disconnectButton)

        disconnectButton?.setOnClickListener {
            MediaRouter.getInstance(context).unselect(2)
        }

        // This is set after setContentView, so the window fills the screen in both directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
