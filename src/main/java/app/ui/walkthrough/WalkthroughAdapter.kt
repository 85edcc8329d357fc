/*
 * Supplies the walkthrough pages of a RecyclerView-backed pager: three pages on phones and four on
 * tablets. Each holder binds by position. It loads an image URL chosen from
 * HaloFirstTimeExperienceModule by position, tablet and orientation, sets two-part text from
 * texts, and offsets margins by the status bar height. It then paints a left-to-right gradient
 * background. The range between COLOR_START and COLOR_END is split into COLOR_STEP steps, and each
 * page covers one step, so neighbouring pages meet at the same colour. pageCount and texts are
 * computed once, when the companion is first used.
 */
package app.ui.walkthrough

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.ColorUtils
import app.util.DeviceInfo
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.components.text.TwoStyleTextView
import nl.briberel.halo.dtos.modules.HaloFirstTimeExperienceModule

class WalkthroughAdapter(private val context: Context) :
    RecyclerView.Adapter<WalkthroughAdapter.WalkthroughViewHolder>() {

    override fun onBindViewHolder(holder: WalkthroughViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalkthroughViewHolder {
        return WalkthroughViewHolder(
            LayoutInflater.from(context).inflate(R.layout.walkthrough, parent, false)
        )
    }

    override fun getItemCount(): Int = pageCount

    /**
     * The margins are captured once from the inflated layout. Each bind then adds the status bar
     * height to the original value, so recycled holders do not accumulate offsets.
     */
    class WalkthroughViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val titleText: TwoStyleTextView = rootView.findViewById(R.id.text)
        private val imageView: AppCompatImageView = rootView.findViewById(R.id.image)
        private val backgroundView: View = rootView.findViewById(R.id.background)
        private val imageTopMargin = (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        private val titleTopMargin = (titleText.layoutParams as ViewGroup.MarginLayoutParams).topMargin

        fun bind(position: Int) {
            ImageLoader.loadUrlImage(
                imageView,
                getImageUrl(position),
                ImageLoader.defaultRequestOptions()
                    .placeholder(R.color.transparent)
                    .fallback(R.color.transparent)
                    .error(R.color.transparent)
            )

            val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            // Only in landscape is the image pushed below the status bar; otherwise the params are
            // reassigned unchanged.
            if (DeviceInfo.isLandscape()) {
                layoutParams.topMargin = imageTopMargin + DeviceInfo.getStatusBarHeight()
            }
            imageView.layoutParams = layoutParams

            // Each texts entry is laid out as the text, then the highlight, and both go to
            // setTextWithBold.
            titleText.setTextWithBold(getText(position)[0], getText(position)[1])
            val titleLayoutParams = titleText.layoutParams as ConstraintLayout.LayoutParams
            // The title is offset in every orientation, unlike the image.
            titleLayoutParams.topMargin = titleTopMargin + DeviceInfo.getStatusBarHeight()
            titleText.layoutParams = titleLayoutParams
            backgroundView.background = buildBackground(position)
        }

        private fun getImageUrl(position: Int): String {
            // Position 0 has no landscape variant on tablets. Position 3 exists only on tablets,
            // because of pageCount, and it uses the same kids tablet image as the else branch.
            return when (position) {
                0 ->
                    if (DeviceInfo.isTablet()) {
                        HaloFirstTimeExperienceModule.load().startoverIntroductionImageTablet
                    } else {
                        HaloFirstTimeExperienceModule.load().startoverIntroductionImagePhone
                    }
                1 ->
                    if (DeviceInfo.isTablet()) {
                        if (DeviceInfo.isLandscape()) {
                            HaloFirstTimeExperienceModule.load().catchUpIntroductionImageTabletLandscape
                        } else {
                            HaloFirstTimeExperienceModule.load().catchUpIntroductionImageTabletPortrait
                        }
                    } else {
                        HaloFirstTimeExperienceModule.load().catchUpIntroductionImagePhone
                    }
                2 ->
                    if (DeviceInfo.isTablet()) {
                        if (DeviceInfo.isLandscape()) {
                            HaloFirstTimeExperienceModule.load().vodIntroductionImageTabletLandscape
                        } else {
                            HaloFirstTimeExperienceModule.load().vodIntroductionImageTabletPortrait
                        }
                    } else {
                        HaloFirstTimeExperienceModule.load().vodIntroductionImagePhone
                    }
                3 -> HaloFirstTimeExperienceModule.load().kidsIntroductionImageTablet
                else -> HaloFirstTimeExperienceModule.load().kidsIntroductionImageTablet
            }
        }

        /**
         * LEFT_RIGHT runs the gradient from the page's start colour on the left to its end colour
         * on the right.
         */
        private fun buildBackground(position: Int): GradientDrawable {
            return GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                buildGradientColors(position).toList().toIntArray()
            )
        }

        // Each page shows one step of the gradient between the start and end colour
        private fun buildGradientColors(position: Int): Pair<Int, Int> {
            val startColor = ColorUtils.hexToRgb(COLOR_START)
            val endColor = ColorUtils.hexToRgb(COLOR_END)

            // Per-channel step is the difference divided by 4, so a channel going from 93 to 214
            // steps by 30.25.
            val colorStepRed = (endColor[0] - startColor[0]) / COLOR_STEP
            val colorStepGreen = (endColor[1] - startColor[1]) / COLOR_STEP
            val colorStepBlue = (endColor[2] - startColor[2]) / COLOR_STEP

            // This is the colour at this page's step. With the example above, page 1 starts at
            // 123.25.
            val startColorHex = ColorUtils.rgbToHex(
                arrayOf(
                        startColor[0].toFloat() + position * colorStepRed,
                        startColor[1].toFloat() + position * colorStepGreen,
                        startColor[2].toFloat() + position * colorStepBlue
                )
            )

            // This is the start of the next page, so neighbours share an edge colour. With the
            // example above, page 1 ends at 153.5. On tablets page 3 ends at COLOR_END. On phones
            // the last page stops one step short.
            val endColorHex = ColorUtils.rgbToHex(
                arrayOf(
                        startColor[0].toFloat() + (position + 1) * colorStepRed,
                        startColor[1].toFloat() + (position + 1) * colorStepGreen,
                        startColor[2].toFloat() + (position + 1) * colorStepBlue
                )
            )

            // Color.parseColor throws IllegalArgumentException if rgbToHex returns a string it
            // cannot parse.
            return Pair(Color.parseColor(startColorHex), Color.parseColor(endColorHex))
        }

        private fun getText(position: Int): Array<String> {
            // Positions above 3 would throw ArrayIndexOutOfBoundsException. getItemCount keeps
            // bound positions within pageCount.
            return texts[position]
        }
    }

    companion object {
        private const val COLOR_START = "#57B85D"
        private const val COLOR_END = "#58B9D6"
        private const val COLOR_STEP = 4f
        private const val IMAGES_PHONE_COUNT = 3
        private const val IMAGES_TABLET_COUNT = 4
        /**
         * Evaluated once, so the page count follows the device type seen at first use.
         */
        internal val pageCount = if (DeviceInfo.isTablet()) IMAGES_TABLET_COUNT else IMAGES_PHONE_COUNT
        /**
         * Texts are loaded once and are indexed in the same order as the image positions in
         * getImageUrl.
         */
        internal val texts: Array<Array<String>> = arrayOf(
            arrayOf(
                HaloFirstTimeExperienceModule.load().startoverIntroductionText,
                HaloFirstTimeExperienceModule.load().startoverIntroductionHighlight
            ),
            arrayOf(
                HaloFirstTimeExperienceModule.load().catchupIntroductionText,
                HaloFirstTimeExperienceModule.load().catchupIntroductionHighlight
            ),
            arrayOf(
                HaloFirstTimeExperienceModule.load().vodIntroductionText,
                HaloFirstTimeExperienceModule.load().vodIntroductionHighlight
            ),
            arrayOf(
                HaloFirstTimeExperienceModule.load().kidsIntroductionText,
                HaloFirstTimeExperienceModule.load().kidsIntroductionHighlight
            )
        )
    }
}
