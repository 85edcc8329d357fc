/*
 * Enumerates carousel kinds with numeric ids. Each kind can be sent through a Parcel by its enum
 * name, and any kind can be looked up from its id.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable

enum class CarouselType(val id: Int) : Parcelable {
    /**
     * EPG_CAROUSEL and LOGO_CAROUSEL share id 3, so findById(3) returns EPG_CAROUSEL, the first
     * one declared.
     */
    LIVE_HERO(0), LIVE_CAROUSEL(1), VOD_CAROUSEL(2), EPG_CAROUSEL(3), LOGO_CAROUSEL(
        3,
    ),
    MINI_EPG(4), VOD_WATCH_ALL(5), VOD_CAROUSEL_SMALL(6), VOD_HERO(
        7,
    ),
    CONTINUE_WATCHING(8), SPORTS(9), FAVOURITE(10);

    fun isContinueWatching(): Boolean {
        return this == CONTINUE_WATCHING
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the name, not the id, so createFromParcel can use valueOf and the shared id has
        // no effect on parcelling.
        dest.writeString(name)
    }

    val isVodCarousel: Boolean
        get() = this == VOD_CAROUSEL || this == VOD_WATCH_ALL || this == VOD_CAROUSEL_SMALL

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselType> = CarouselTypeCreator()

        @JvmStatic
        fun findById(id: Int): CarouselType {
            // Throws IllegalArgumentException when no constant has the given id.
            return values().firstOrNull { it.id == id } ?: throw IllegalArgumentException()
        }
    }

    class CarouselTypeCreator : Parcelable.Creator<CarouselType> {
        override fun createFromParcel(source: Parcel): CarouselType {
            return valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<CarouselType?> {
            return arrayOfNulls(size)
        }
    }
}
