/*
 * Declares an empty, final class that has no fields or methods.
 */
package app.agama.config;

public final class EnumSwitchMaps {
}
