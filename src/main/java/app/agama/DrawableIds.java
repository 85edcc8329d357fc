/*
 * Holds two fixed integer drawable identifiers as compile-time constants.
 */
package app.agama;

public final class DrawableIds {
    public static final int PLACEHOLDER_IMAGE = 2131230937 ;
    public static final int ERROR_IMAGE = 2131231193 ;
}
