/*
 * Drives the search results list, turning a flat list of result pages into program, VOD, channel,
 * "more results" and loader rows, each grouped under a sticky section header. getItemViewType
 * reads the view type from each page's type, and onCreateViewHolder and onBindViewHolder switch on
 * that same number, so the two switches and the type values must stay in step. Click listeners are
 * attached once per holder and look up the current item by adapter position when tapped, then
 * report it to the single ResultClickListener. applyStartDeltas copies saved playback offsets into
 * matching items so VOD rows can draw their progress bars.
 */
package app.search.results.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentSubType
import app.content.viewholders.ProgramViewHolder
import app.epg.EpgChannelManager
import app.feed.item.ContentItem
import app.progress.calculatePercentage
import app.progress.ProgressHistory
import app.result.ResultPage
import app.result.ResultType
import app.ui.decoration.StickyHeaderAdapter
import app.ui.overlay.StateOverlay
import app.util.ChannelVisibility
import app.util.ImageLoader
import app.util.ProgramUtils
import app.util.ViewUtils
import app.util.isParentalBlocked
import app.util.isProgram
import app.util.toInt
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloParentalControlModule
import nl.briberel.halo.dtos.modules.HaloSearchModule
import nl.briberel.network.dtos.channels.ChannelMetadata

/**
 * The list passed in is kept and changed in place by clear and addItems, so the caller's list and
 * the adapter's always hold the same rows.
 */
class SearchResultsAdapter(val items: MutableList<ResultPage>, private val showLoader: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<SearchResultsAdapter.StickyHeaderViewHolder> {

    private var resultClickListener: ResultClickListener? = null


    override fun bindHeaderData(viewHolder: StickyHeaderViewHolder, headerPosition: Int) {
        // The header label depends only on the type of the page at the header position; any type
        // without a label here gets an empty string.
        val section = headerPosition / 4
        viewHolder.textView.text = when (items[headerPosition].type) {
            ResultType.CHANNEL -> HaloSearchModule.get().searchResultsStickyLabelChannelsLabel
            ResultType.VOD -> HaloSearchModule.get().searchResultsStickyLabelVodLabel
            ResultType.EPG_PAST -> HaloSearchModule.get().searchResultsStickyLabelPast
            ResultType.EPG_FUTURE -> HaloSearchModule.get().searchResultsStickyLabelFuture
            else -> ""
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): StickyHeaderViewHolder {
        return StickyHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_sticky_row_header, parent, false))
    }

    interface ResultClickListener {
        fun onChannelClick(channelMetadata: ChannelMetadata)

        fun onVodClick(contentModel: ContentItemVariant)

        fun onMoreResultsClick(result: ResultPage)

        fun onPastEpgClick(contentModel: ContentItemVariant)

        fun onFutureEpgClick(contentModel: ContentItemVariant)
    }

    fun setResultClickListener(clickListener: ResultClickListener) {
        this.resultClickListener = clickListener
    }

    /**
     * Each progress entry is checked against every row, so the work grows with entries times rows.
     * Rows without a content model are skipped, and each matching row gets its start offset set
     * and is redrawn.
     */
    fun applyStartDeltas() {
        for ((key, value) in ProgressHistory.getEntries()) {
            items.forEachIndexed { index, item ->
                if (item.contentModel != null && item.contentModel.contentId == key) {
                    item.contentModel.startDeltaTime = value.toLong()
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The new pages are appended after the existing ones and every row is rebound, not just the
     * appended range.
     */
    fun addItems(items: List<ResultPage>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * A "more results" row takes the header id of the row above it, so it stays under the sticky
     * header of the section it extends instead of starting a new one.
     */
    override fun getHeaderId(position: Int): Long {
        return if (position < items.size) {
            if (items[position].type == ResultType.MORE_RESULTS) {
                items[position - 1].type.hashCode().toLong()
            } else {
                items[position].type.hashCode().toLong()
            }
        } else -1 // loader
    }

    override fun getItemCount(): Int {
        // The loader row is counted only through showLoader, so it exists or not for the adapter's
        // whole life.
        return items.size + showLoader.toInt()
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the last page is the loader row.
        return if (position >= items.size) {
            ResultType.LOADER.type
        } else items[position].type.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // program rows
            0, 1 -> (holder as ProgramViewHolder).bind(ContentItem.fromInput(items[position])) {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@bind
                if (getItemViewType(position) == 0) {
                    resultClickListener?.onPastEpgClick(items[holder.adapterPosition].contentModel)
                } else {
                    resultClickListener?.onFutureEpgClick(items[holder.adapterPosition].contentModel)
                }
            }
            // loader row, bound against the last loaded result
            5 -> if (items.isNotEmpty()) (holder as LoaderViewHolder).bind(items[position - 1], items.size)
            else -> (holder as ResultViewHolder).bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // program rows
            0, 1 ->
                ProgramViewHolder(inflater.inflate(R.layout.search_result_item, parent, false))
            // VOD
            2 -> {
                val vodViewHolder: VodViewHolder = VodViewHolder(inflater.inflate(R.layout.vod_result_item, parent, false))
                // Listeners are set once here rather than on every bind, so they must resolve the
                // item at click time through adapterPosition.
                vodViewHolder.itemView.setOnClickListener {
                    if (vodViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    resultClickListener?.onVodClick(items[vodViewHolder.adapterPosition].contentModel)
                }
                vodViewHolder
            }
            // channel
            3 -> {
                val channelViewHolder: ChannelViewHolder = ChannelViewHolder(inflater.inflate(R.layout.channel_result_item, parent, false))
                channelViewHolder.itemView.setOnClickListener {
                    if (channelViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    resultClickListener?.onChannelClick(items[channelViewHolder.adapterPosition].channelMetadata)
                }
                channelViewHolder
            }
            // more results
            4 -> {
                val moreResultsViewHolder: MoreResultsViewHolder = MoreResultsViewHolder(inflater.inflate(R.layout.more_results_item, parent, false))
                moreResultsViewHolder.itemView.setOnClickListener {
                    if (moreResultsViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    resultClickListener?.onMoreResultsClick(items[moreResultsViewHolder.adapterPosition])
                }
                moreResultsViewHolder
            }
            else ->
                LoaderViewHolder(inflater.inflate(R.layout.search_loader_item, parent, false))
        }
    }

    /**
     * Holds the rows that bind from a single page: VOD, channel and "more results" rows, all
     * reached through the else branch of onBindViewHolder.
     */
    abstract internal class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ResultPage)
    }

    internal class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stateOverlay: StateOverlay
        fun bind(result: ResultPage, size: Int) {
            // The overlay shows loading while fewer rows are loaded than the page's total: for
            // example, 20 loaded of 45 passes true, and 45 of 45 passes false.
            stateOverlay.setLoadingWithCallback(size < result.totalItems)
        }

        init {
            // The item view is cast to ViewGroup, so the loader layout's root must be a ViewGroup.
            stateOverlay = StateOverlay(itemView.context, itemView as ViewGroup, null)
        }
    }

    internal class VodViewHolder(view: View) : ResultViewHolder(view) {
        private val poster: AppCompatImageView
        private val title: TextView
        private val duration: TextView
        /**
         * This holds the layout's own duration colours, captured once so a row that was greyed out
         * for a blocked item can be restored when the holder is reused.
         */
        private val durationColors: ColorStateList
        /**
         * This initializer runs before the init block below, which uses it for the lock icon, so
         * it must stay declared above that block.
         */
        private val greyColor: Int = itemView.context.resources.getColor(R.color.grey)
        private val pcRecIcon: ImageView
        private val progressBar: KProgressBar
        private val lockDrawable: Drawable
        private val dividerView: View

        init {
            poster = itemView.findViewById(R.id.poster)
            title = itemView.findViewById(R.id.program_title)
            duration = itemView.findViewById(R.id.program_duration)
            durationColors = duration.textColors
            pcRecIcon = itemView.findViewById(R.id.pc_rec_icon)
            progressBar = itemView.findViewById(R.id.progress)
            lockDrawable = ViewUtils.createTintedDrawable(itemView.context, R.drawable.icon_lock, greyColor)
            dividerView = itemView.findViewById(R.id.divider_view)
            dividerView.visibility = View.GONE
        }

        override fun bind(item: ResultPage) {
            val contentModel = item.contentModel
            val isProgramItem = contentModel.isProgram()
            ImageLoader.loadSizedImage(poster, contentModel.pictureUrl, ImageLoader.ImageSize.PORTRAIT, isProgramItem, contentModel.isParentalBlocked())
            title.text = contentModel.title
            // Holders are recycled, so the icon and the title and duration colours are reset
            // before the blocked check can change them.
            pcRecIcon.visibility = View.GONE
            // A series shows the series label. Any other item shows the year, a " | " separator
            // and the formatted duration, for example "2019 | " followed by whatever
            // formatDurationOf returns.
            duration.text = if (contentModel.contentSubType == ContentSubType.SERIES) HaloSearchModule.get().seriesLabel else contentModel.year.toString() + " | " + ProgramUtils.formatDurationOf(contentModel)
            title.setTextColor(ContextCompat.getColor(poster.context, R.color.white))
            duration.setTextColor(durationColors)
            // For a blocked item, the real title is replaced with the blocked label and the
            // duration is greyed. The lock icon is also shown, which the earlier reset then clears
            // for the next item.
            if (contentModel.isParentalBlocked()) {
                title.text = HaloParentalControlModule.get().blockedItemTitle
                duration.setTextColor(greyColor)
                pcRecIcon.setImageDrawable(lockDrawable)
                pcRecIcon.visibility = View.VISIBLE
            }
            val progress: Int = calculatePercentage(contentModel.startDeltaTime, contentModel.duration.toLong())
            // The bar is hidden when calculatePercentage returns -1 and always for series,
            // whatever their offset.
            if (progress == -1 || contentModel.contentSubType == ContentSubType.SERIES) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.setProgressBarToActive(progress)
            }
        }
    }

    internal class MoreResultsViewHolder(view: View) : ResultViewHolder(view) {
        private val moreResultsButton: AppCompatTextView = itemView.findViewById(R.id.more_results_button)

        override fun bind(item: ResultPage) {
            val text = when (item.forType) {
                ResultType.CHANNEL -> HaloSearchModule.get().searchMoreResultsChannelText
                ResultType.VOD -> HaloSearchModule.get().searchMoreResultsVodText
                ResultType.EPG_PAST -> HaloSearchModule.get().searchMoreResultsPast
                ResultType.EPG_FUTURE -> HaloSearchModule.get().searchMoreResultsFuture
                else -> ""
            }
            moreResultsButton.text = text
        }

        init {
            // The button colour is the same for every item, so it is set once per holder instead
            // of on each bind.
            moreResultsButton.setTextColor(HaloSearchModule.get().searchForButtonTextColor)
        }
    }

    internal class ChannelViewHolder(view: View) : ResultViewHolder(view) {
        private val channelNameView: TextView
        private val channelLogo: AppCompatImageView
        private val nonPlayableLogo: ImageView
        override fun bind(item: ResultPage) {
            // Restriction is looked up through the channel manager by channel id, with false as
            // the second argument, not read from the metadata itself.
            val isRestricted = ChannelVisibility.isRestrictedChannel(EpgChannelManager.getInstance().getIndexedChannel(item.channelMetadata.channelId, false))
            // A missing channel name shows "Unknown" instead of leaving the recycled text in
            // place.
            val channelName = item.channelMetadata?.channelName ?: "Unknown"
            channelNameView.text = channelName
            channelNameView.ellipsize = TextUtils.TruncateAt.END
            // Both branches set visibility, because a reused holder may still show the logo from a
            // restricted channel.
            if (isRestricted) {
                nonPlayableLogo.visibility = View.VISIBLE
            } else {
                nonPlayableLogo.visibility = View.GONE
            }
            ImageLoader.loadExternalThumbnail(channelLogo, item.channelMetadata.externalId)
        }

        init {
            channelNameView = itemView.findViewById(R.id.channel_name)
            channelLogo = itemView.findViewById(R.id.channel_logo)
            nonPlayableLogo = itemView.findViewById(R.id.non_playable_logo)
        }
    }

    class StickyHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The header layout's root must itself be a TextView, or this cast fails when the holder
         * is created.
         */
        val textView: TextView = itemView as TextView

        init {
            textView.setTypeface(ResourcesCompat.getFont(BaseApplication.getInstance().baseContext, R.font.kpn_metric_light_regular))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            // Adds 5dp of extra line spacing, converted to pixels with the display metrics, while
            // the multiplier of 1 leaves normal spacing unchanged.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, BaseApplication.getInstance().baseContext.resources.displayMetrics), 1f)
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance().baseContext, R.color.silver))
        }
    }
}
