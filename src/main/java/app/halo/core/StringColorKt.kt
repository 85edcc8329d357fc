/*
 * Helpers that strip substrings in list order and parse color strings through Android's Color.
 */
package app.halo.core

import android.graphics.Color

/**
 * Order matters: "abc" with ["b", "ac"] becomes "ac", then empty.
 */
fun String.removeAll(values: List<String>) : String {
  return values.fold(this) { current, valueToRemove ->
    current.replace(valueToRemove, "")
  }
}

fun String.parseColor() = Color.parseColor(this)
