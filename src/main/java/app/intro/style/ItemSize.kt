/*
 * Lists three item sizes, each tied to a dimension resource, with a factory that turns a stored
 * index back into a size.
 */
package app.intro.style

import androidx.annotation.DimenRes
import app.intro.Dimens

enum class ItemSize(@DimenRes val resource: Int) {
    SMALL(Dimens.itemSizeSmall),
    MEDIUM(Dimens.itemSizeMedium),
    LARGE(Dimens.itemSizeLarge);

    companion object ItemSizeFactory {
        /**
         * @return the [ItemSize] from the passed index.
         */
        fun fromIndex(index: Int): ItemSize {
            // Index 0 gives SMALL and 1 gives MEDIUM; any other value, such as 5 or -1, falls back
            // to LARGE.
            return when (index) {
                SMALL.ordinal -> SMALL
                MEDIUM.ordinal -> MEDIUM
                else -> LARGE
            }
        }
    }
}
