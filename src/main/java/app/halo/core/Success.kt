/*
 * Wraps a successful value; equality and hash use only value, with a null value hashing to 0.
 */
package app.halo.core

import androidx.annotation.Keep

@Keep
class Success<T : Any?>(val value: T)  : Result<T>() {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is Success<*> &&
                value == other.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Successful(value=$value)"
    }
}
