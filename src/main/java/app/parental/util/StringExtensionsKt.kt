@file:JvmName("StringExtensionsKt")

package app.parental.util

import java.util.Locale

/**
 * Capitalize the first letter of a string.
 *
 * @receiver the string to capitalize
 * @return the capitalized string
 */
fun String.capitalizeFirstLetter(): String {
    // Changes only the first character. An empty string stays empty.
    return this.capitalize()
}

/**
 * Check if a string represents a boolean.
 *
 * @receiver the string to check
 * @return true if the string is "true" or "false" (case-insensitive)
 */
val String.isBoolean: Boolean
    get() {
        val lower = this.lowercase(Locale.getDefault())
        return lower == "true" || lower == "false"
    }

/**
 * Check if a string parses as an integer.
 *
 * @receiver the string to check
 * @return true if the string is a valid integer
 */
fun String.isInteger() = this.toIntOrNull() != null

/**
 * Check if a string parses as a long.
 *
 * @receiver the string to check
 * @return true if the string is a valid long
 */
fun String.isLong() = this.toLongOrNull() != null

/**
 * Check if a string is null or empty.
 */
fun String?.isNullOrEmpty(): Boolean  = this == null || this.isEmpty()
