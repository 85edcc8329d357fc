package app.util.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData class that "consumes" its values so that a given value is only
 * observed once. This is designed to be used in cases where the user can initiate
 * an operation (such as fetching new content), and the LiveData (or MutableLiveData)
 * is then set to the fresh data.
 *
 * In these situations, the data is not meant to be reused for the next observer
 * (i.e. the next fragment or activity is interested in accessing the data only the
 * first time, not on rotation/resume).
 */
class SingleEventLiveData<T : Any?> : MutableLiveData<T>() {
    /**
     * One flag for all observers: the first to see a new value clears it, so each value reaches
     * only one observer.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // result is not used
        hasActiveObservers()
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T?) {
        // Set before super.setValue, which dispatches to observers right away and needs the flag
        // already raised.
        pending.set(true)
        super.setValue(value)
    }
}
