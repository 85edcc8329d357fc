/*
 * Turns an optional list of editorial blocks plus a list of feed items into RecyclerView rows.
 * When editorial is non-empty, position 0 is a carousel row and every feed item moves down one
 * position, so each method subtracts the same offset before indexing items. getItemViewType picks
 * a numeric type from the item's class. onCreateViewHolder builds the matching holder, and
 * onBindViewHolder casts the holder and item back to fill it. Content and "more" rows send
 * analytics labelled with the nearest preceding section title, or with overrideTitle when it is
 * given. They then open content details or call the morePressed callback.
 */
package app.ui.sports.editorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.viewholders.ProgramViewHolder
import app.parental.util.tint
import app.util.ImageLoader
import app.util.toInt
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import app.ui.base.CastBaseActivity
import nl.briberel.app.ui.details.ContentDetailsActivity
import app.guide.decoration.SportsCarouselView
import app.feed.item.ContentItem
import app.feed.item.EmptyItem
import app.feed.item.FeedItem
import app.feed.item.MoreItem
import app.feed.item.NoContentItem
import app.feed.item.TitleItem
import nl.briberel.halo.dtos.modules.HaloSportsModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock

/**
 * editorial is private and set only here, so the carousel row's presence is fixed for the
 * adapter's life. items is a public var that callers may replace. The callbacks default to no-ops.
 */
class SportsEditorialAdapter(
    private var editorial: List<HaloEditorialBlock> = emptyList(),
    var items: List<FeedItem> = mutableListOf(),
    private val morePressed: (String, MoreItem) -> Unit = { _, _ -> },
    private val onEditorialPressed: (String, String) -> Unit = { _, _ -> },
    private val overrideTitle: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These numbers are the contract between getItemViewType and onCreateViewHolder, and each must
    // be distinct. Any number not matched in onCreateViewHolder falls through to a MoreViewHolder.
    private var editorialViewType = 0
    private val titleViewType = 1
    private val contentViewType = 2
    private val moreViewType = 3
    val noContentViewType = 4
    val spaceViewType = 5

    class EditorialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<AppCompatTextView>(R.id.title)
        fun bindTitle(text: TitleItem) {
            titleView.text = text.title
        }
    }

    class NoContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<AppCompatTextView>(R.id.programTitle)
        private val descriptionView = itemView.findViewById<AppCompatTextView>(R.id.programDescription)
        private val artworkView = itemView.findViewById<AppCompatImageView>(R.id.artwork)

        fun bindContent(item: NoContentItem) {
            ImageLoader.loadImageSimple(artworkView, item.artwork)
            titleView.text = item.title
            descriptionView.text = item.description
        }
    }

    // morePressed is passed in at creation so the click listener set in bindMore can forward to
    // the adapter's callback.
    class MoreViewHolder(
        itemView: View,
        private val morePressed: (String, MoreItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val moreButton = itemView.findViewById<AppCompatTextView>(R.id.more_results_button)
        private val chevron = itemView.findViewById<AppCompatImageView>(R.id.chevron)

        fun bindMore(item: MoreItem, sectionName: String) {
            // The label joins the module's more label with the lowercased section name, e.g. label
            // "More" and section "Football" give "More football".
            moreButton.text = "${HaloSportsModule.get().moreMenuLabel} ${sectionName.lowercase()}"
            moreButton.setTextColor(HaloSportsModule.get().moreMenuColor)
            chevron.visibility = View.VISIBLE
            chevron.tint(HaloSportsModule.get().moreMenuColor)

            // The listener is set again on every bind, so a recycled holder always reports the
            // section and item it was last bound to. The analytics event is sent before the
            // callback runs.
            itemView.setOnClickListener {
                val event = AnalyticsEvent.SportsDetailsMorePagedOpened
                event.withParam(sectionName)
                event.sendTo(Screen.Sports)
                morePressed(sectionName, item)
            }
        }
    }

    class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // For example, 5 feed items plus a non-empty editorial give 6 rows. With no editorial the
    // count equals items.size.
    override fun getItemCount() = items.size + editorial.isNotEmpty().toInt()

    override fun getItemViewType(position: Int) = when {
        position == 0 && editorial.isNotEmpty() -> editorialViewType
        else -> when (items[position - editorial.isNotEmpty().toInt()]) {
            is ContentItem -> contentViewType
            is NoContentItem -> noContentViewType
            is TitleItem -> titleViewType
            is EmptyItem -> spaceViewType
            else -> moreViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when {
            position == 0 && editorial.isNotEmpty() -> {
                val carouselView = holder.itemView as SportsCarouselView
                carouselView.bind(HaloSportsModule.get().editorialTitleLabel, editorial, onEditorialPressed)
            }
            else -> {
                // Position within items, skipping the editorial carousel row
                val itemPosition = position - editorial.isNotEmpty().toInt()
                when (holder.itemViewType) {
                    // The click lambda reads items[itemPosition] when it runs, not when it is
                    // bound, so it sees whatever list items holds at click time. It uses the
                    // application's current activity, cast to CastBaseActivity, as the host for
                    // the details screen.
                    contentViewType -> (holder as ProgramViewHolder).bind(items[itemPosition] as ContentItem) {
                        val event = AnalyticsEvent.SportsDetailsPagedOpened
                        event.withParam(getTitleForPosition(itemPosition))
                        event.sendTo(Screen.Sports)
                        val activity = BaseApplication.getInstance().currentActivity as CastBaseActivity
                        val programId = (items[itemPosition] as ContentItem).contentModel.contentId
                        val programType = (items[itemPosition] as ContentItem).contentModel.contentType.name
                        ContentDetailsActivity.openDetails(activity, programId, programType)
                    }
                    // spaceViewType has no branch here because its row is a static layout with
                    // nothing to bind.
                    titleViewType -> (holder as TitleViewHolder).bindTitle(items[itemPosition] as TitleItem)
                    noContentViewType -> (holder as NoContentViewHolder).bindContent(items[itemPosition] as NoContentItem)
                    moreViewType -> (holder as MoreViewHolder).bindMore(items[itemPosition] as MoreItem, getTitleForPosition(itemPosition))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        // The carousel is created in code rather than inflated, with match-parent width and a
        // bottom margin equal to the same dimension the spacing decoration uses for side insets.
        editorialViewType -> EditorialViewHolder(SportsCarouselView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = parent.context.resources.getDimension(R.dimen.sports_editorial_margin).toInt()
            }
        })
        titleViewType -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.header_item, parent, false))
        contentViewType -> ProgramViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.new_live_result_item, parent, false))
        noContentViewType -> NoContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.new_live_no_result_item, parent, false))
        spaceViewType -> SpaceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.space_results_item, parent, false))
        else -> MoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.more_results_item, parent, false), morePressed)
    }

    // Walks backwards from position itself down to 0 and returns the first TitleItem's title. For
    // example, with items [Title "Live", Content, Content, More], position 3 gives "Live". It
    // returns an empty string when no title precedes the position. overrideTitle, when set, skips
    // the scan entirely.
    private fun getTitleForPosition(position: Int): String {
        overrideTitle?.let { return it }
        for (index in position downTo 0) {
            if (items[index] is TitleItem) {
                return (items[index] as TitleItem).title
            }
        }
        return ""
    }
}
