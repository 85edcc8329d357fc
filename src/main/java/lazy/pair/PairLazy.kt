/*
 * Creates a value once from the first pair of arguments and caches it; later calls ignore their
 * arguments.
 */
package lazy.pair

open class PairLazy<out T: Any, A, B>(creator: (A, B) -> T) {
    fun get(a: A, b: B): T = instance ?: synchronized(this){
        instance ?: creator!!.invoke(a, b)
            .also { instance = it }
            .also { creator = null }
    }

    @Volatile private var instance: T? = null

    private var creator: ((A, B) -> T)? = creator

}
