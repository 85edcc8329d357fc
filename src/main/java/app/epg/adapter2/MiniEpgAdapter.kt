/*
 * Binds EPG program entries into horizontal cards whose width is computed from the screen width
 * and a column factor. The adapter maps adapter positions to list indices and passes each entry
 * and the click callback to ProgramViewHolder.bind. bind first resizes the card, then fills the
 * current-program section, then shows or hides the next-program section. In circular mode the
 * adapter reports Int.MAX_VALUE items and wraps positions with a modulo, so scrolling never
 * reaches an end. Because holders are recycled, each bind step sets visibility and images in both
 * branches instead of relying on layout defaults.
 */
package app.epg.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.parental.util.DeviceUtils
import app.tvguide.item.LiveTvEntry
import app.tvguide.item.ProgramEntry
import app.catalog.content.ContentItem
import app.util.ImageLoader
import app.util.isParentalBlocked
import app.util.isProgram
import app.ui.recordings.detail.RecordingHelper
import app.ui.recordings.detail.RecordingHelper.RecordingType
import o.a.c.l.callback.Callback

import com.telfort.mobile.android.R

import app.parental.util.DensityUtils
import app.util.SpannableColorizer
import app.util.DeviceInfo

import kotlin.math.floor

import nl.briberel.app.views.buttons.RoundedPlayerButtonView
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloParentalControlModule

class MiniEpgAdapter(
    private val circular: Boolean,
    private val items: List<ProgramEntry>,
    private val onClick: (ContentItem) -> Unit
) : RecyclerView.Adapter<MiniEpgAdapter.ProgramViewHolder>() {

    // In circular mode the items repeat endlessly
    override fun getItemCount(): Int = if (circular && items.isNotEmpty()) Int.MAX_VALUE else items.size

    /**
     * In circular mode, positions can be far beyond items.size, so toItemPosition folds them back
     * to a valid index before the lookup.
     */
    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        holder.bind(items[toItemPosition(position)], onClick)
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView adds it itself. The parent
     * is still passed so the layout's root params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val context = parent.context
        return ProgramViewHolder(
            LayoutInflater.from(context).inflate(R.layout.mini_epg_program, parent, false)
        )
    }

    /**
     * For example, with 4 items, position 10 in circular mode maps to 10 % 4 = 2. With no items,
     * the modulo would divide by zero, so this must not be called in circular mode on an empty
     * list. getItemCount returns 0 in that case, so binding never reaches it.
     */
    fun toItemPosition(position: Int): Int =
        if (circular) position % items.size else position

    /**
     * Every child view is looked up once when the holder is created, so rebinding a recycled
     * holder only updates content.
     */
    class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val currentContainer: ConstraintLayout = itemView.findViewById(R.id.current)
        private val titleView: AppCompatTextView = itemView.findViewById(R.id.title)
        private val descriptionView: AppCompatTextView = itemView.findViewById(R.id.description)
        private val logoView: AppCompatImageView = itemView.findViewById(R.id.logo)
        private val artworkView: AppCompatImageView = itemView.findViewById(R.id.artwork)
        private val progressBar: KProgressBar = itemView.findViewById(R.id.progressbar)
        private val playButton: RoundedPlayerButtonView = itemView.findViewById(R.id.playButton)
        private val recordIcon: AppCompatImageView = itemView.findViewById(R.id.recordIcon)

        private val nextContainer: ConstraintLayout = itemView.findViewById(R.id.next)
        private val nextTitleView: AppCompatTextView = itemView.findViewById(R.id.nextTitle)
        private val nextDescriptionView: AppCompatTextView = itemView.findViewById(R.id.nextDescription)

        /**
         * The layout step runs first, so every bind recomputes the card width before the current
         * and next sections are filled.
         */
        fun bind(item: ProgramEntry, onClick: (ContentItem) -> Unit) {
            applyItemLayout()
            bindContent(item, onClick)
            bindNextProgram(item)
        }

        fun bindContent(item: ProgramEntry, onClick: (ContentItem) -> Unit) {
            // Resource 0 removes the background, so a recycled holder that showed a highlighted
            // item loses the grey.
            currentContainer.setBackgroundResource(
                if (item.highlighted) R.color.subtle_grey
                else 0
            )
            descriptionView.text = SpannableColorizer.colorizeSeparated(
                R.color.light_grey,
                R.color.silver,
                "|",
                item.description,
                descriptionView.context
            )
            bindProgress(item.progress)

            // A parental block replaces the title with the module's blocked title. It also always
            // shows a grey, locked play button, whatever the live flag says.
            if (item.item.isParentalBlocked()) {
                titleView.text = HaloParentalControlModule.get().blockedItemTitle
                playButton.setBackgroundColorInnerLayout(
                    ContextCompat.getColor(itemView.context, R.color.grey)
                )
                playButton.showLocked()
                playButton.visibility = VISIBLE
            } else {
                titleView.text = item.title
                // For unblocked entries, the play button is hidden when the entry is live and
                // shown otherwise. setPlayable receives the same live flag.
                playButton.visibility = if (item.live) GONE else VISIBLE
                playButton.setPlayable(item.live)
            }

            ImageLoader.loadSizedImage(
                artworkView,
                item.artwork,
                ImageLoader.ImageSize.LANDSCAPE,
                item.item.isProgram(),
                item.item.isParentalBlocked()
            )
            // Only live entries carry a channel logo. Other entries clear the logo view so a
            // recycled holder does not keep a previous channel's logo.
            if (item is LiveTvEntry) {
                ImageLoader.loadExternalThumbnail(logoView, item.channelLogo)
            } else {
                ImageLoader.clearImages(logoView)
            }
            RecordingHelper.loadRecordingType(
                item.item.contentId,
                item.item.seriesId,
                object : Callback<RecordingType>() {
                    override fun accept(data: RecordingType) {
                        when (data) {
                            RecordingType.NO_RECORDING -> {
                                recordIcon.visibility = GONE
                            }
                            // Series recordings get the series icon. Every type other than
                            // NO_RECORDING and ACTIVE_RECORDING_SERIES falls to the single-record
                            // icon.
                            RecordingType.ACTIVE_RECORDING_SERIES -> {
                                recordIcon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        recordIcon.context,
                                        R.drawable.icon_record_series
                                    )
                                )
                                recordIcon.visibility = VISIBLE
                            }
                            else -> {
                                recordIcon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        recordIcon.context,
                                        R.drawable.icon_record
                                    )
                                )
                                recordIcon.visibility = VISIBLE
                            }
                        }
                    }

                    // onComplete hides the icon unconditionally, overriding any icon that accept
                    // showed before it.
                    override fun onComplete() {
                        recordIcon.visibility = GONE
                    }
                })

            currentContainer.setOnClickListener {
                // The condition reduces to (live or blocked) and not highlighted. A live,
                // unhighlighted entry calls onClick, and so does a non-live blocked one. A
                // non-live unblocked entry, or any highlighted entry, ignores the tap.
                if ((item.live || (!item.live && item.item.isParentalBlocked())) && !item.highlighted) {
                    onClick(item.item)
                }
            }
        }

        fun bindNextProgram(item: ProgramEntry) {
            val liveTvEntry = (item as? LiveTvEntry)
            // Non-live entries hide the whole next section. Its texts are left untouched because
            // the section is not visible.
            nextContainer.visibility = if (liveTvEntry != null) VISIBLE else GONE
            if (liveTvEntry != null) {
                nextTitleView.text = liveTvEntry.nextTitle
                nextDescriptionView.text = liveTvEntry.nextDescription
                // For live entries this loads the same channel logo that bindContent already
                // loaded.
                ImageLoader.loadExternalThumbnail(logoView, liveTvEntry.channelLogo)
            }
        }

        fun applyItemLayout() {
            // Worked example: on a 1080 px screen where 16 dp is 48 px, the phone factor 3.167
            // gives floor 3. So (1080 − 3 × 48) / 3.167 = 936 / 3.167 ≈ 295.5, and toInt makes it
            // 295 px.
            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // The width is screen width minus floor(factor) gaps of 16 dp, divided by the
                // factor. With 3.167 that is three gaps, with the rest split 3.167 ways, so each
                // item is narrower than a third. Without a screen width, 1f is used.
                width = (((DeviceUtils.getScreenWidth(itemView.context)?.toFloat()
                    ?: 1f) - floor(getColumnFactor(itemView.context)) * DensityUtils.dpToPxFloat(16f)) / getColumnFactor(itemView.context))
                    .toInt()
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            // Both button sizes are converted from dp to pixels and reapplied on every bind.
            playButton.setIconSize(DensityUtils.dpToPx(16))
            playButton.setSize(DensityUtils.dpToPx(32))
        }

        /**
         * floor of the factor gives the gap count, while the full factor is the divisor. On
         * tablets, 5.167 means five gaps and a width split 5.167 ways.
         */
        fun getColumnFactor(context: Context): Float =
            if (DeviceInfo.isTablet()) 5.167f
            else 3.167f

        fun bindProgress(progress: Int) {
            // -1 means there is no progress to show. INVISIBLE keeps the bar's space in the
            // layout, unlike GONE.
            if (progress == -1) {
                progressBar.visibility = INVISIBLE
            } else {
                progressBar.visibility = VISIBLE
                progressBar.setProgressBarToActive(progress)
            }
        }
    }
}
