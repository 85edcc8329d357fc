/*
 * Fills the series header row from an EpisodesHeader: poster, title, season count, age ratings, an
 * optional IMDb rating and the plot. On phones a plot of more than 40 space-separated words starts
 * collapsed at the layout's original height under a gradient. Tapping the plot or the gradient
 * expands it. Tablets and shorter plots expand at once.
 */
package app.content.viewholders

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.agama.FeatureFlag
import app.ui.episodes.model.EpisodesHeader
import app.util.DeviceInfo
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.details.ContentPlayerDescription
import nl.briberel.app.views.details.ExtendedRatingsView
import nl.briberel.app.views.rating.IMDbRating
import nl.briberel.halo.dtos.modules.HaloSeriesDetailModule

class SeriesDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val playerDescription: ContentPlayerDescription = itemView.findViewById(R.id.player_container)
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.titleTextView)
    private val seasonView: AppCompatTextView = itemView.findViewById(R.id.seasonTextView)
    private val ratingsView: ExtendedRatingsView = itemView.findViewById(R.id.ratings)
    private val plotView: AppCompatTextView = itemView.findViewById(R.id.plotTextView)
    private val plotGradient: View = itemView.findViewById(R.id.plotGradient)
    private val plotContainer: ConstraintLayout = itemView.findViewById(R.id.plot)
    private val imdbRating: IMDbRating = itemView.findViewById(R.id.imdb)
    // Height the plot container has in the layout, before any expansion.
    private val collapsedPlotHeight: Int = plotContainer.layoutParams.height

    fun bind(item: EpisodesHeader) {
        val channelLogo: View = playerDescription.channelLogo
        // The header shows no channel logo or progress, so both are switched off on every bind.
        channelLogo.visibility = View.GONE

        playerDescription.setProgressVisibility(View.INVISIBLE)

        val image: AppCompatImageView = playerDescription.getPlayerImage()
        // Tablets get the landscape size and phones the square one.
        ImageLoader.loadImageSized(image, item.poster,
                when (DeviceInfo.isTablet()) {
                    true -> ImageLoader.ImageSize.LANDSCAPE
                    false -> ImageLoader.ImageSize.SQUARE
                },
                false)
        titleView.text = item.title

        // A count above 1 uses the plural label, and 1 or 0 the singular one; the count is the
        // format argument, so 3 is formatted into the plural label.
        seasonView.text = String.format((if (item.seasons > 1) HaloSeriesDetailModule.get().seasonsNumberLabel else HaloSeriesDetailModule.get().seasonNumberLabel), item.seasons)

        ratingsView.setAgeRatings(item.parentalControlLevel, item.parentalControlRatings)
        plotView.text = item.description

        if (FeatureFlag.IMDB_RATING.isEnabled()) {
            imdbRating.visibility= View.VISIBLE
            imdbRating.setRating(item.imdbRating)
        } else {
            // INVISIBLE keeps the rating's space, so the layout is the same whether or not the
            // flag is on.
            imdbRating.visibility = View.INVISIBLE
        }

        // Long plots on phones stay collapsed until tapped
        if (!DeviceInfo.isTablet() && item.description.split(" ").size > 40) {
            // Restores collapsedPlotHeight because a recycled holder may still be at WRAP_CONTENT
            // from an earlier expansion. Setting click listeners makes both views clickable again
            // after expandPlot turned the plot off. Splitting on single spaces counts empty pieces
            // too, so 41 pieces collapse.
            plotGradient.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams = plotContainer.layoutParams
            params.height = collapsedPlotHeight
            plotContainer.layoutParams = params
            plotView.setOnClickListener { expandPlot() }
            plotGradient.setOnClickListener { expandPlot() }
        } else {
            // Tablets and plots of 40 pieces or fewer skip the collapsed state; an empty
            // description splits into 1 piece.
            expandPlot()
        }
    }

    /**
     * Hides the gradient, lets the container wrap its content and stops further taps on the plot.
     * The cast needs the container's params to be ConstraintLayout.LayoutParams, and itemView must
     * be a ViewGroup, or the casts throw.
     */
    private fun expandPlot() {
        plotGradient.visibility = View.GONE
        val params: ViewGroup.LayoutParams = plotContainer.layoutParams as ConstraintLayout.LayoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        plotContainer.layoutParams = params
        plotView.isClickable = false
        TransitionManager.beginDelayedTransition(itemView as ViewGroup)
    }

    /**
     * Clears the poster loaded into the player image, so the owner can free it when the header is
     * no longer shown.
     */
    fun releaseArtwork() {
        ImageLoader.clearImages(playerDescription.getPlayerImage())
    }
}
