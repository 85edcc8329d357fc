/*
 * Lists programs as ProgramRowHolder rows in the LIVE_ROW style. Tapping a row passes its
 * contentId and contentType to listener. The play button passes the item and the button's
 * isPlayable to onClickPlayerListener. Both go through PcLoginFlow.runWhenLoggedIn with a flag
 * built from the item's parental block state.
 */
package app.primetime

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cast.data.CastManager
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.calralio.EpgTab
import app.epg.adapter.ProgramRowHolder
import app.login.pc.PcLoginFlow
import app.util.isParentalBlocked
import com.google.android.gms.cast.framework.CastState
import com.telfort.mobile.android.R
import nl.briberel.network.dtos.items.ContentModelExtended

class PrimetimeProgramAdapter(context: Context, val items: List<ContentModelExtended>,
                        val listener: (id: Long, contentType: ContentType) -> Unit,
                        private val onClickPlayerListener: (contentModelExtended: ContentModelExtended, isPlayable: Boolean) -> Unit) : RecyclerView.Adapter<ProgramRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.primetime_list_item, parent, false)
        return ProgramRowHolder(view, EpgTab.LIVE_ROW)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // The item's contentId doubles as the adapter item id.
        return items[position].contentId
    }

    override fun onBindViewHolder(holder: ProgramRowHolder, position: Int) {
        ProgramRowHolder.bindProgram(items[position], holder)
        // The listeners capture the position from this bind, and each item is cast to ContentItem,
        // which throws for an item of another type.
        holder.setItemClickListener(View.OnClickListener {
            val isParentalBlocked = (items[position] as ContentItem).isParentalBlocked()
            PcLoginFlow.getInstance().runWhenLoggedIn(isParentalBlocked) {
                listener(items[position].contentId, items[position].contentType)
            }
        })

        holder.liveButton.setOnClickListener {
            // The play button also requests the parental login step when the cast state is CONNECTED,
            // even for items that are not parentally blocked.
            val isParentalButtonBlocked = (items[position] as ContentItem).isParentalBlocked()
                    || CastManager.castState == CastState.CONNECTED
            PcLoginFlow.getInstance().runWhenLoggedIn(isParentalButtonBlocked) {
                // Only a non-negative bound position is passed on, together with the play state
                // read when the callback runs.
                if (position >= 0) {
                    onClickPlayerListener(items[position], holder.liveButton.isPlayable)
                }
            }
        }
    }
}
