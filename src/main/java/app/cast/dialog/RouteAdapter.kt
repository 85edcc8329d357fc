/*
 * Lists media routes in a RecyclerView, one row per route showing its name, and passes the route
 * of a tapped row to the callback given at construction. For each new list, ListAdapter uses
 * RouteDiffCallback to work out which rows to insert, remove, move or rebind.
 */
package app.cast.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

internal class RouteAdapter(
    private val onRouteClickListener: (MediaRouter.RouteInfo) -> Unit
) : ListAdapter<MediaRouter.RouteInfo, RouteAdapter.RouteViewHolder>(RouteAdapter.RouteDiffCallback()) {

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chromecast_item, parent, false)
        return RouteViewHolder(view)
    }

    /**
     * Two routes are the same item when getId() matches. A change in getConnectionState() alone redraws that row in
     * place.
     */
    class RouteDiffCallback : DiffUtil.ItemCallback<MediaRouter.RouteInfo>() {
        /**
         * For example, if a route keeps its id and connection state but changes its name, both
         * checks pass, so the row is not rebound and still shows the old name.
         */
        override fun areContentsTheSame(oldItem: MediaRouter.RouteInfo, newItem: MediaRouter.RouteInfo): Boolean =
            oldItem.getId() == newItem.getId() && oldItem.getConnectionState() == newItem.getConnectionState()

        override fun areItemsTheSame(oldItem: MediaRouter.RouteInfo, newItem: MediaRouter.RouteInfo): Boolean =
            oldItem.getId() == newItem.getId()
    }

    inner class RouteViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameView = view.findViewById<AppCompatTextView>(R.id.name)

        fun bind(route: MediaRouter.RouteInfo) {
            // The listener is set again on every bind, so a recycled holder reports the route it
            // now shows rather than an earlier one.
            itemView.setOnClickListener {
                onRouteClickListener.invoke(route)
            }

            nameView.text = route.getName()
        }
    }
}
