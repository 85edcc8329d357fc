/*
 * Receives items one at a time, then a single completion call.
 */
package o.a.c.l.callback

abstract class Callback<T> {
    abstract fun accept(item: T)

    abstract fun onComplete()
}
