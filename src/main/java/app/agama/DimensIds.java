/*
 * Holds one fixed integer dimension identifier as a compile-time constant.
 */
package app.agama;

public final class DimensIds {
    public static final int ITEM_SPACING = 2131034119;
}
