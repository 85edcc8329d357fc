/*
 * Loads the series list for the series screen through a lazily built interactor. It sends the
 * result to the attached view as a list, an empty-state message or an API error. The chosen sort
 * option lives in sortType: it is read from preferences once at construction, replaced by every
 * loadSeries call, and reused when a call leaves the argument out.
 */
package com.telnono.itv.ui.series.presenter

import com.telnono.itv.base.ApiResult
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.halo.modules.HaloSeriesModule
import com.telnono.itv.network.ApiFactory
import com.telnono.itv.network.api.TrayApi
import com.telnono.itv.storage.AppPreferences
import com.telnono.itv.ui.series.interactor.SeriesInteractor
import com.telnono.itv.ui.series.view.SeriesView
import com.telnono.itv.utils.OptionLabels
import com.telnono.itv.views.contentcells.ContentCell
import kotlin.reflect.KClass

class SeriesPresenter : BasePresenter<SeriesView>() {

    /**
     * Last used sorting option, read from the preferences when the presenter is created.
     */
    private var sortType: Int

    init {
        val preferences = AppPreferences.getPreferences()
        val defaultValue: Int? = 0
        val type: KClass<*> = Int::class
        // Typed read of the stored sort option, depending on the requested value type
        sortType = when (type) {
            String::class -> preferences.getString("series_sort_value", defaultValue as? String) as Int
            Set::class -> preferences.getStringSet("series_sort_value", defaultValue as? MutableSet<String>) as Int
            Int::class -> preferences.getInt("series_sort_value", defaultValue ?: -1)
            Boolean::class -> preferences.getBoolean("series_sort_value", defaultValue as? Boolean ?: false) as Int
            Float::class -> preferences.getFloat("series_sort_value", defaultValue as? Float ?: -1.0f) as Int
            Long::class -> preferences.getLong("series_sort_value", defaultValue as? Long ?: -1L) as Int
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    /**
     * Created on first access and then reused for every later load.
     */
    override val interactor: SeriesInteractor by lazy {
        val api = ApiFactory.create(TrayApi::class.java)
        SeriesInteractor(api)
    }

    /**
     * Default arguments are evaluated per call, so the HaloSeriesModule texts are fetched at call
     * time. The new sort option is kept in memory only; this method does not write it back to
     * preferences.
     */
    fun loadSeries(sortType: Int = this.sortType,
                   onErrorTitle: String = HaloSeriesModule.get().getNoResultsTitle(),
                   onErrorText: String = HaloSeriesModule.get().getNoResultsMessage()) {
        this.sortType = sortType

        checkViewAttached()
        getView()?.showLoading(true)

        interactor.getSeries(OptionLabels.sortValue(sortType)) { r: ApiResult<ArrayList<ContentCell>> ->
            getView()?.let {
                it.showLoading(false)
                val data = r.getData()
                if (data != null && data.isNotEmpty()) {
                    it.showSeries(data)
                } else if (r.getError() == null) {
                    it.showError(onErrorTitle, onErrorText)
                } else {
                    it.showApiError(r.getError())
                }
            }
        }
    }
}
