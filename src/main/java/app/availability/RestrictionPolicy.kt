/*
 * Declares deciding whether a possibly missing channel is restricted.
 */
package app.availability

import app.content.model2.Channel

interface RestrictionPolicy {
    fun isRestricted(channel: Channel?): Boolean
}
