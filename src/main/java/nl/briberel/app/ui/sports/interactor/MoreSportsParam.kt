/*
 * Request parameters for more sports: a required URL plus an optional, mutable filter and date
 * range.
 */
package nl.briberel.app.ui.sports.interactor

import androidx.annotation.Keep

@Keep
data class MoreSportsParam(val url: String, var filter: String? = null, var startDate: Long? = null, var endDate: Long? = null)
