/*
 * Builds a value once from an argument, on first use, and returns that same value on every later
 * call, even from several threads.
 */
package app.agama

open class SynchronizedLazy<out T, in A>(private var creator: ((A) -> T)?) {
    @Volatile private var value: T? = null

    /**
     * Only the first successful call uses arg; later calls return the stored value and ignore
     * their argument.
     */
    fun get(arg: A): T {
        // This fast path reads the volatile field without locking; only a miss enters the
        // synchronized block, which checks again so two racing threads build the value once.
        value?.let { return it }

        return synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                // The creator is dropped after its single use so it, and anything it captured, can
                // be released.
                creator = null
            }
        }
    }
}
