package app.cast.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import f.t.n.g_2
import f.x.e.h_2
import f.x.e.r_2

internal class RouteAdapter(
    private val onRouteClickListener: (g_2.f_2) -> Unit
) : r_2<g_2.f_2, RouteAdapter.RouteViewHolder>(RouteAdapter.RouteDiffCallback()) {

    override fun w(holder: RouteViewHolder, position: Int) {
        holder.bind(H(position))
    }

    override fun y(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chromecast_item, parent, false)
        return RouteViewHolder(view)
    }

    /**
     * Two routes are the same item when k() matches. A change in c() alone redraws that row in
     * place.
     */
    class RouteDiffCallback : h_2.d<g_2.f_2>() {
        override fun a(oldItem: g_2.f_2, newItem: g_2.f_2): Boolean =
            oldItem.k() == newItem.k() && oldItem.c() == newItem.c()

        override fun b(oldItem: g_2.f_2, newItem: g_2.f_2): Boolean =
            oldItem.k() == newItem.k()
    }

    inner class RouteViewHolder(view: View) : RecyclerView.d0(view) {

        private val nameView = view.findViewById<AppCompatTextView>(R.id.name)

        fun bind(route: g_2.f_2) {
            // The listener is set again on each bind, so a recycled holder reports the route it
            // now shows.
            f_4.setOnClickListener {
                onRouteClickListener.invoke(route)
            }

            nameView.text = route.m()
        }
    }
}
