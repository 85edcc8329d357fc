package app.home

import androidx.lifecycle.Observer

/**
 * Adapts a lambda to a LiveData Observer. Every value, null included, is passed straight through.
 */
class CallbackObserver(private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
