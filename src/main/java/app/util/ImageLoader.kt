/*
 * Builds image URLs from a base URL, a category path, an id, a size token and an extension, and
 * loads them into image views through Glide. Most loaders end in loadWithListener, which picks a
 * usable context, applies the request options, sets a date-based cache signature and calls an end
 * callback on success or failure. The loaders for resources, drawables, URIs and raw URLs go
 * through applyAndLoad instead and take no callback. Size tokens come from ImageSize.toDimensions,
 * which mixes a SizeModifier multiplier with the device memory score and the screen density.
 */
package app.util

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.agama.ColorIds
import app.agama.DrawableIds
import app.agama.StringIds
import app.main.MainApplication
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import kotlin.math.max
import kotlin.math.min

object ImageLoader {

    // Loads a logo thumbnail without an end callback
    @JvmStatic
    fun loadImageSimple(imageView: ImageView, imageUrl: String) {
        loadExternalThumbnail(imageView, imageUrl)
    }

    // Helper function to build thumbnail URL
    @JvmStatic
    fun buildThumbnailUrl(externalId: String): String {
        // For id "abc" this yields "<base>logo/abc/128.png", a fixed 128 size that skips the size
        // calculation.
        return "${getBaseImagesUrl()}${getCategoryPath(isLogo = true)}$externalId/128.png"
    }

    @JvmStatic
    fun loadExternalThumbnail(imageView: ImageView, externalId: String, endCallback: () -> Unit = EmptyLoadCallback) {
        val url = buildThumbnailUrl(externalId)
        // Decodes at original size with RGB_565, which uses two bytes per pixel instead of four,
        // and shows the error image both on failure and on a null model.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .fallback(DrawableIds.ERROR_IMAGE)
            .dontAnimate()
            .dontTransform()
            .format(DecodeFormat.PREFER_RGB_565)
            .error(DrawableIds.ERROR_IMAGE)
            .override(Target.SIZE_ORIGINAL)

        // The true flag makes the cache signature change daily instead of monthly.
        loadWithListener(imageView, url, options, endCallback, true)
    }

    @JvmStatic
    fun loadMoodImage(imageView: ImageView, moodImageUrl: String) {
        // Mood images use a fixed 512x512 JPEG under misc/moods rather than a computed size.
        val url = "${getBaseImagesUrl()}misc/moods/${moodImageUrl}/512x512.jpg"
        loadWithListener(imageView, url, defaultRequestOptions())
    }

    fun loadImageWithCallback(imageView: ImageView, imageUrl: String, endCallback: () -> Unit) {
        // These later calls replace the colour placeholder, fallback and error drawables set by
        // defaultRequestOptions.
        val options = defaultRequestOptions()
            .placeholder(DrawableIds.PLACEHOLDER_IMAGE)
            .fallback(DrawableIds.PLACEHOLDER_IMAGE)
            .error(DrawableIds.PLACEHOLDER_IMAGE)

        // Gives "<base>epg/<id>/<W>x<W>.png?blurred=false&round=true", where W comes from the
        // SMALL multiplier.
        val sizedUrl = buildSizedUrl(imageUrl, ImageSize.SQUARE, SizeModifier.SMALL, true, false, true)
        loadWithListener(imageView, sizedUrl, options, endCallback)
    }

    fun loadPlaceholderImage(imageView: ImageView, imageUrl: String, imageSize: ImageSize, endCallback: () -> Unit = EmptyUpdateCallback) {
        val url = buildSizedUrl(imageUrl, imageSize, SizeModifier.SMALL, false, false, false)
        val options = RequestOptions()
            .fallback(ColorIds.ACCENT_COLOR)
            .placeholder(ColorIds.ACCENT_COLOR)
            .error(ColorIds.ACCENT_COLOR)

        loadWithListener(imageView, url, options, endCallback)
    }

    fun getBaseImagesUrl(): String = MainApplication.app.getString(StringIds.BASE_IMAGES_URL)

    /**
     * isLogo is checked first, so it wins when both flags are set.
     */
    fun getCategoryPath(isLogo: Boolean = false, isEpg: Boolean = false) = when {
        isLogo -> "logo/"
        isEpg -> "epg/"
        else -> "vod/"
    }

    /**
     * The extension follows isRound: "<base>vod/x/263x175.jpg?blurred=false&round=false" for a
     * non-EPG, non-round LANDSCAPE image with a width of 263.
     */
    fun buildSizedUrl(url: String, imageSize: ImageSize, overrideModifier: SizeModifier = SizeModifier.NONE, isEpg: Boolean, isBlurred: Boolean = false, isRound: Boolean = false): String {
        return buildString {
            append(getBaseImagesUrl())
            append(getCategoryPath(isEpg = isEpg))
            append(url)
            append("/${imageSize.toDimensions(overrideModifier)}")
            append(if (isRound) ".png" else ".jpg")
            append("?blurred=$isBlurred&round=$isRound")
        }
    }

    @JvmStatic
    fun buildImageUrl(url: String, imageSize: ImageSize, isEpg: Boolean): String {
        return buildString {
            append(getBaseImagesUrl())
            append(getCategoryPath(isEpg = isEpg))
            append(url)
            append("/${imageSize.toDimensions()}")
            append(".jpg")
        }
    }

    @JvmStatic
    fun loadImageSized(imageView: ImageView, imageUrl: String, imageSize: ImageSize, isEpg: Boolean) {
        loadSizedImage(imageView, imageUrl, imageSize, isEpg, false)
    }

    @JvmStatic
    fun loadSizedImage(
        imageView: ImageView,
        imageUrl: String,
        imageSize: ImageSize = ImageSize.PORTRAIT,
        isEpg: Boolean,
        isBlurred: Boolean = false
    ) {
        val options = defaultRequestOptions()
        // Passing SizeModifier.NONE lets toDimensions choose MEDIUM or SMALL from the memory
        // score.
        loadWithListener(imageView, buildSizedUrl(imageUrl, imageSize, SizeModifier.NONE, isEpg, isBlurred, false), options)
    }

    @JvmStatic
    fun loadImageWithFlag(imageView: ImageView, imageUrl: String, isEpg: Boolean) {
        loadSizedImage(imageView, imageUrl, ImageSize.PORTRAIT, isEpg, false)
    }

    @JvmStatic
    fun clearImages(vararg imageViews: AppCompatImageView) {
        // Glide's clear cancels any pending load for each view and frees what it holds.
        imageViews.forEach { Glide.with(it.context).clear(it) }
    }

    @JvmStatic
    fun loadResourceImage(
        artwork: AppCompatImageView,
        resourceId: Int,
        options: RequestOptions? = defaultRequestOptions()
    ) {
        // The resource id's text is the base of the signature key, so the cached entry is renewed
        // each month.
        Glide.with(artwork.context).load(resourceId).let { request ->
            applyAndLoad(request, artwork, options, resourceId.toString())
        }
    }

    @JvmStatic
    fun loadDrawableImage(
        artwork: AppCompatImageView,
        resource: Drawable,
        options: RequestOptions?
    ) {
        Glide.with(artwork.context).load(resource).let { request ->
            applyAndLoad(request, artwork, options, resource.toString())
        }
    }

    @JvmStatic
    fun loadUriImage(
        artwork: AppCompatImageView,
        resource: Uri,
        options: RequestOptions? = defaultRequestOptions()
    ) {
        Glide.with(artwork.context).load(resource).let { request ->
            applyAndLoad(request, artwork, options, resource.toString())
        }
    }

    @JvmStatic
    fun loadUrlImage(
        artwork: AppCompatImageView,
        resource: String,
        options: RequestOptions? = defaultRequestOptions()
    ) {
        Glide.with(artwork.context).load(resource).let { request ->
            applyAndLoad(request, artwork, options, resource)
        }
    }

    fun applyAndLoad(request: RequestBuilder<Drawable>, artwork: AppCompatImageView, options: RequestOptions?, resource: String) {
        // With null options only the monthly signature is applied before loading.
        options?.let {
            request.apply(it)
                .signature(ObjectKey(withDayOrMonthSuffix(resource)))
                .into(artwork)
        } ?: request
            .signature(ObjectKey(withDayOrMonthSuffix(resource)))
            .into(artwork)
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded or error drawable on the target,
     * and onEnd runs either way.
     */
    private class ImageLoadListener(
        url: String,
        options: RequestOptions,
        isCurrentDay: Boolean,
        private val onEnd: () -> Unit,
        view: ImageView
    ) : RequestListener<Drawable> {

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            onEnd()
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            onEnd()
            return false
        }
    }

    fun loadWithListener(imageView: ImageView, imageUrl: String, options: RequestOptions, endCallback: () -> Unit = EmptyEndCallback, isLogo: Boolean = false) {
        // A destroyed activity can't host a Glide request, so the application context is used instead
        val context = imageView.run {
            // Contexts that are not an AppCompatActivity are used as they are.
            context.takeIf { it !is androidx.appcompat.app.AppCompatActivity || !it.isDestroyed } ?: MainApplication.app
        }
        val logMessage = "GET Image $imageUrl"

        Glide.with(context)
            .load(imageUrl)
            .apply(options)
            .signature(ObjectKey(withDayOrMonthSuffix(imageUrl = imageUrl, isCurrentDay = isLogo)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(ImageLoadListener(imageUrl, options, isLogo, endCallback, imageView))
            .into(imageView)
    }

    /**
     * A day suffix for logos and a month suffix otherwise, e.g. "u_day" plus the day of month; the
     * key changes whenever that value changes, so Glide treats the image as a new cache entry.
     */
    fun withDayOrMonthSuffix(imageUrl: String, isCurrentDay: Boolean = false): String {
        return if (isCurrentDay) {
            "${imageUrl}_day" + CalendarUtils.dayOfMonth
        } else {
            "${imageUrl}_month" + CalendarUtils.month
        }
    }

    /**
     * Centre-cropped RGB_565 requests that show the primary colour while loading, on a null model
     * and on failure.
     */
    fun defaultRequestOptions(): RequestOptions {
        return RequestOptions()
            .centerCrop()
            .dontAnimate()
            .override(80)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(ColorIds.PRIMARY_COLOR)
            .fallback(ColorIds.PRIMARY_COLOR)
            .error(ColorIds.PRIMARY_COLOR)
            .override(Target.SIZE_ORIGINAL)
    }

    /**
     * Three separate no-op callbacks serve as defaults for the loaders that take an optional end
     * callback.
     */
    private object EmptyEndCallback : () -> Unit {
        override fun invoke() {}
    }

    private object EmptyUpdateCallback : () -> Unit {
        override fun invoke() {}
    }

    private object EmptyLoadCallback : () -> Unit {
        override fun invoke() {}
    }

    /**
     * The multiplier times 2.5 gives the starting width; NONE means no override in toDimensions,
     * not a zero width.
     */
    enum class SizeModifier(val multiplier: Int) {
        NONE(0),
        XXXSMALL(1),
        XSMALL(120),
        SMALL(206),
        MEDIUM(316),
        LARGE(405),
        XLARGE(495)
    }

    enum class ImageSize {
        SQUARE,
        PORTRAIT,
        PORTRAIT_2_1,
        PORTRAIT_3_1,
        PORTRAIT_4_3,
        PORTRAIT_16_9,
        LANDSCAPE,
        LANDSCAPE_2_1,
        LANDSCAPE_3_1,
        LANDSCAPE_4_3,
        LANDSCAPE_16_9;

        // Width scales with the size modifier, the device memory score and the screen density, capped at 1024 px
        fun toDimensions(overrideModifier: SizeModifier = SizeModifier.NONE): String {
            // An explicit modifier wins; otherwise a memory score above 3 picks MEDIUM (316) and
            // any other score picks SMALL (206).
            val modifier = when {
                overrideModifier != SizeModifier.NONE -> overrideModifier
                DeviceUtils.getTotalMemoryScore() > 3 -> SizeModifier.MEDIUM
                else -> SizeModifier.SMALL
            }.multiplier
            DeviceInfo.isMobileNetwork()
            val minWidth = 2.5f * modifier
            val ram = min(DeviceUtils.getTotalMemoryScore(), 4L).toFloat()
            // The density factor is kept between 1.0 and 1.015, or 1.5015 when the memory score is
            // above 3.
            val dpToPx = min(max(DensityUtils.dpToPxFloat(1.0f), 1.0f), if (DeviceUtils.getTotalMemoryScore() > 3) 1.5015f else 1.015f)
            val base = 0.372f * dpToPx
            // Example: score 2 at density 2 gives 206 × 2.5 = 515, factor 1.015, base 0.3776,
            // 0.7552 − 0.2436 = 0.5116, so the width is 263. Score 4 at density 3 gives 790 ×
            // 1.5135 ≈ 1195, which is capped at 1024.
            val width = min(1024, (minWidth * max(base * ram - dpToPx * 0.12f * ram, base)).toInt())

            return when (this) {
                ImageSize.SQUARE -> "${width}x$width"
                ImageSize.PORTRAIT -> portraitSize(width, 1.5f)
                ImageSize.PORTRAIT_2_1 -> portraitSize(width, 2f)
                ImageSize.PORTRAIT_3_1 -> portraitSize(width, 3f)
                ImageSize.PORTRAIT_4_3 -> portraitSize(width, 1.33f)
                ImageSize.PORTRAIT_16_9 -> portraitSize(width, 1.77f)

                ImageSize.LANDSCAPE -> landscapeSize(width, 1.5f)
                ImageSize.LANDSCAPE_2_1 -> landscapeSize(width, 2f)
                ImageSize.LANDSCAPE_3_1 -> landscapeSize(width, 3f)
                ImageSize.LANDSCAPE_4_3 -> landscapeSize(width, 1.33f)
                ImageSize.LANDSCAPE_16_9 -> landscapeSize(width, 1.77f)
            }
        }

        /**
         * A width of 263 at ratio 1.5 gives "263x175".
         */
        fun landscapeSize(width: Int, ratio: Float): String {
            val height = width / ratio
            return "${width}x${height.toInt()}"
        }

        /**
         * The smaller value comes first, so a width of 263 at ratio 1.5 gives "175x263".
         */
        fun portraitSize(width: Int, ratio: Float): String {
            val height = width / ratio
            return "${height.toInt()}x$width"
        }
    }
}
