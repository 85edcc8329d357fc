@file:JvmName("LiveDataBindings")

package app.util.lifecycle

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged

/**
 * Bind the text representation of the values of a LiveData<T> to this [TextView]
 *
 * If the value is null, the text will not change
 */
fun <T> TextView.bind(owner: LifecycleOwner, liveData: LiveData<T>) {
    // toString() lets any type be shown; LiveData calls observers on the main thread, where the
    // TextView may be changed.
    liveData.nonNullObserve(owner) { value ->
        text = value.toString()
    }
}

/**
 * Abbreviation of observe() which removes the need to dereference the value with !!
 *
 * Only runs the observer for non-null values
 */
fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { observer(it ?: return@observe) }

/**
 * Like [nonNullObserve], but runs the observer only when the value differs from the one before it
 */
fun <T> LiveData<T>.observeChanges(owner: LifecycleOwner, observer: (T) -> Unit) =
    distinctUntilChanged().nonNullObserve(owner, observer)
