/*
 * Contract for a screen exposing result-code LiveData and controlling a loading flow.
 */
package app.ui.base

import androidx.lifecycle.LiveData

interface ScreenView {
	fun getResultCodeLive(): LiveData<Int>
	fun isLoading(): Boolean
	fun cancelLoading()
	fun startLoadingFlow(value: Int)
	fun shouldCheckHalo(): Boolean
}
