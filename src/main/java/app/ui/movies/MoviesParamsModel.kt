/*
 * Mutable query parameters for a movie list: by default ordered by activationDate descending, from
 * 0 to 99, with no filters.
 */
package app.ui.movies

data class MoviesParamsModel(
    var highlightedGenreCategoryId: Int? = null,
    var subgenresList: String? = null,
    var orderBy: String = "activationDate",
    var sortBy: String = "desc",
    var filter: String? = null,
    var from: Int = 0,
    var to: Int = 99,
    var filterSubscription: String? = null,
    var packages: String? = null
)
