/*
 * Contract for components that can reload their content when refresh is called.
 */
package app.home

interface Reloadable {

    fun refresh()
}
