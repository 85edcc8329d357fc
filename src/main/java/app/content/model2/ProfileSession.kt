/*
 * Pairs a profile with a session. As a plain class, its equality is by identity.
 */
package app.content.model2

class ProfileSession(
    val profile: Profile2,
    val session: Session
)
