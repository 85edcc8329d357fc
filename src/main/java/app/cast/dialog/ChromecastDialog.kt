/*
 * Shows the available Cast routes in a custom chooser layout. Attaching to the window sets a flag
 * and loads the routes. refreshRoutes filters them, sorts them by name and hands them to a
 * RouteAdapter through a ClickThrottle. Tapping an enabled route selects it and closes the dialog.
 * Detaching clears the flag and the adapter, so later refreshes are ignored until the next attach.
 */
package app.cast.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ClickThrottle
import com.telfort.mobile.android.R
import androidx.mediarouter.media.MediaRouter
import nl.briberel.halo.dtos.modules.HaloChromecastModule

class ChromecastDialog(context: Context, theme: Int = 0) : androidx.mediarouter.app.MediaRouteChooserDialog(context, theme) {
    private var titleView: AppCompatTextView? = null
    private var receiverList: RecyclerView? = null
    private var closeButtonView: AppCompatTextView? = null
    private var attached: Boolean = false
    /**
     * Used below only with the key update_routes and 300L, so ClickThrottle decides when each
     * computed list reaches the adapter.
     */
    private val handler: ClickThrottle = ClickThrottle()
    /**
     * Routes for which isEnabled() is false are ignored, and the dialog stays open.
     */
    private var routeAdapter: RouteAdapter = RouteAdapter { route ->
        if (route.isEnabled()) {
            route.select()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chromecast_media_router_chooser_dialog)
        titleView = findViewById(R.id.title)
        receiverList = findViewById(R.id.cast_receivers)
        closeButtonView = findViewById(R.id.close_button)
        // The title and close-button texts come from HaloChromecastModule, not from string
        // resources.
        titleView?.text = HaloChromecastModule.get().deviceSelectionTitle
        receiverList?.adapter = routeAdapter
        receiverList?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        closeButtonView?.text = HaloChromecastModule.get().closeButton
        closeButtonView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onDetachedFromWindow() {
        receiverList?.adapter = null
        // Once detached, refreshRoutes() stops refreshing routes until the dialog is attached again.
        attached = false
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set before refreshRoutes(), which does nothing unless attached.
        attached = true
        refreshRoutes()
    }

    override fun refreshRoutes() {
        if (attached) {
            // filtered routes, sorted by name ignoring case
            val routes = MediaRouter.getInstance(context).getRoutes().filter { it -> onFilterRoute(it) }
                    .sortedWith(Comparator<MediaRouter.RouteInfo> { route1, route2 ->
                        route1.getName().compareTo(route2.getName(), true)
                    })
            // The list is computed before throttling, so a submitted list reflects the routes as
            // they stood at that call.
            handler.throttleClick("update_routes", 300L) {
                routeAdapter.submitList(routes)
            }
        }
    }
}
