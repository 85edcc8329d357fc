/*
 * Holds fixed integer identifiers for three layouts as compile-time constants.
 */
package app.halo.manager;

public final class LayoutIds {
 public static final int LAYOUT_PRIMARY = 2130903040;
 public static final int LAYOUT_SECONDARY = 2130903044;
 public static final int LAYOUT_TERTIARY = 2130903045;
}
