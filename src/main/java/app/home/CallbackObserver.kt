/*
 * Adapts a plain Kotlin callback into a LiveData Observer by forwarding each value.
 */
package app.home

import androidx.lifecycle.Observer

class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
