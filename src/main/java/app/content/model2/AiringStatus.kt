/*
 * Names three airing states: live, future and past.
 */
package app.content.model2

enum class AiringStatus {
    LIVE,
    FUTURE,
    PAST
}
