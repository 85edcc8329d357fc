/*
 * Holds one fixed integer style identifier as a compile-time constant.
 */
package app.agama;

public final class StyleIds {
    public static final int DEFAULT_STYLE = 2132017408;
}
