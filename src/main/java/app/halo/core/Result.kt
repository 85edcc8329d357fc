/*
 * Sealed base for call outcomes, subclassed here by Success and IoFailure.
 */
package app.halo.core

import androidx.annotation.Keep

@Keep
sealed class Result<out T>
