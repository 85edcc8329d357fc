/*
 * Holds mutable query settings for series requests, defaulting to activationDate in descending
 * order over positions 0 to 99.
 */
package app.ui.series

data class SeriesParamsModel(
    var orderBy: String = "activationDate",
    var sortBy: String = "desc",
    var excludeFilter: String? = null,
    var includeFilter: String? = null,
    var from: Int = 0,
    var to: Int = 99,
    var filterSubscription: String? = null,
    var packages: String? = null
)
