/*
 * Holds three mutable strings: a VOD level, an EPG level and ratings.
 */
package app.parental.model

class RatingState {
    var vodLevel: String = ""

    var epgLevel: String = ""

    var ratings: String = ""
}
