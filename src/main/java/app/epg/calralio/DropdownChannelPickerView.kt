/*
 * A search field above a list of channels. Typed text goes through a TextWatcher to the adapter's
 * filter, and the adapter rebuilds its list on every query. A tapped channel goes from the adapter
 * to itemPressed and then to channelListener, if one has been set. The first text change in each
 * view instance sends one analytics event.
 */
package app.epg.calralio

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import com.telfort.mobile.android.R
import kotlinx.android.synthetic.main.dropdown_channel_picker_view.view.triangle
import nl.briberel.app.views.common.CenterLayoutManager
import nl.briberel.app.views.input.ClearableEditText
import nl.briberel.halo.dtos.modules.HaloChannelScreenModule
import nl.briberel.network.dtos.channels.ChannelMetadata

class DropdownChannelPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var channelListener: ChannelPressedListener
    /**
     * Built before any listener exists, so itemPressed has to check that channelListener is
     * initialized.
     */
    private val adapter = DropdownChannelPickerAdapter(::itemPressed)
    private val searchText: ClearableEditText
    private var searchActive = false

    val recycler: RecyclerView

    init {
        // Has to come before the adapter is attached, because RecyclerView refuses to change
        // stable ids once the adapter has observers.
        adapter.setHasStableIds(true)
        val view = inflate(context, R.layout.dropdown_channel_picker_view, this)

        searchText = view.findViewById(R.id.search_text)
        recycler = view.findViewById(R.id.channels_recycler)
        recycler.setHasFixedSize(true)
        recycler.layoutManager = CenterLayoutManager(context)
        recycler.setHasFixedSize(true)
        // Keeps up to 20 off-screen rows bound, so they come back without being rebound.
        recycler.setItemViewCacheSize(20)
        recycler.isDrawingCacheEnabled = true
        recycler.adapter = adapter

        searchText.hint = HaloChannelScreenModule.get().inputPlaceholder
        searchText.addTextChangedListener(
            object : TextWatcher {
                // Runs after every edit, including clearing the field, which brings back the full
                // list.
                override fun afterTextChanged(s: Editable?) {
                    adapter.setFilterText(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // searchActive is never reset, so each view reports at most one search.
                    if (!searchActive) {
                        AnalyticsEvent.UserSearchedForChannel.sendTo(Screen.TvGuideCalraLio)
                        searchActive = true
                    }
                }
            }
        )
    }

    // Aligns the arrow to the right for Gravity.RIGHT, otherwise to the left.
    fun setGravitiy(gravity: Int) {
        val arrowView = triangle
        val layoutParams = arrowView.layoutParams
        (layoutParams as LayoutParams)
        when (gravity) {
            Gravity.RIGHT -> layoutParams.addRule(ALIGN_PARENT_RIGHT)
            else -> layoutParams.addRule(ALIGN_PARENT_LEFT)
        }
    }

    /**
     * Rebinding makes the adapter read the channels from the manager again.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    fun setChannelPressedListener(listener: ChannelPressedListener) {
        channelListener = listener
    }

    private fun itemPressed(channel: ChannelMetadata) {
        if (::channelListener.isInitialized) {
            channelListener.onChannelPressed(channel)
        }
    }

    interface ChannelPressedListener {
        fun onChannelPressed(channel: ChannelMetadata)
    }
}
