/*
 * Contract for hosts reporting active loading and whether back is blocked.
 */
package app.ui.base

interface LoadingStateHost {

	fun isLoadingActive(): Boolean

	fun shouldBlockBack(): Boolean
}
