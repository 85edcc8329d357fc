/*
 * Holds one shared Android Context so code without its own can look up strings and string arrays.
 */
package app.halo.core

import android.content.Context

/**
 * Holds the application context for resource lookups
 */

object AppContext {

    @Volatile
    @get:JvmName("context")
    lateinit var context: Context
        private set

    /**
     * Must run before any lookup, since reading the unset lateinit context throws.
     */
    fun setContext(newContext: Context) {
        context = newContext
    }

    fun getContext(): Context = context

    fun getString(id: Int): String = context.getString(id)

    fun getStringArray(id: Int): Array<String> = context.resources.getStringArray(id)

}
