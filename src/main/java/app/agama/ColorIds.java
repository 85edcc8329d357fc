/*
 * Holds two fixed integer color identifiers as compile-time constants.
 */
package app.agama;

public final class ColorIds {
    public static final int PRIMARY_COLOR = 2131099839 ;
    public static final int ACCENT_COLOR = 2131099864;
}
