/*
 * Describes a user profile by its packages, options and parental-control settings. ParentalControl
 * decides restriction by combining a per-kind numeric level with matches against extended ratings.
 */
package app.content.model2

data class Profile2(
    val parentalControl: ParentalControl,
    val accountUsername: String,
    val packages: List<ProfilePackage>,
    val options: List<ProfileOption>
) {
    /**
     * True only if CATCHUP is in options; RECORDING has no matching check here.
     */
    fun hasCatchup(): Boolean {
        return options.contains(ProfileOption.CATCHUP)
    }

    /**
     * Prints Profile rather than Profile2.
     */
    override fun toString(): String {
        return "Profile(parentalControl=$parentalControl, accountUsername=$accountUsername, " +
            "packages=$packages, options=$options)"
    }

    data class ProfilePackage(
        val id: Int,
        val type: String?
    ) {
        override fun toString(): String {
            return "Package(id=$id, type=$type)"
        }
    }

    enum class ProfileOption {
        CATCHUP,
        RECORDING
    }

    data class ParentalControl(
        val isUserWithParentalControl: Boolean,
        val levelVod: Int,
        val levelEpg: Int,
        val extendedRatings: List<String>
    ) {
        fun getLevel(levelType: LevelType): Int {
            // Any levelType other than VOD, which can only be EPG, yields levelEpg.
            return if (levelType == LevelType.VOD) {
                levelVod
            } else {
                levelEpg
            }
        }

        // Restricted when enabled for a user with parental control and either a rating matches or the level is exceeded
        fun isRestricted(
            enabled: Boolean,
            genres: Collection<String>,
            levelType: LevelType,
            i: Int
        ): Boolean {
            // Example: with levelEpg 12, i 16 and no shared rating, the result is true when
            // enabled and the user has parental control; with enabled false it is false
            // regardless.
            return enabled && isUserWithParentalControl && (hasMatchingRating(genres) || isLevelExceeded(
                levelType,
                i
            ))
        }

        fun hasMatchingRating(collection: Collection<String>): Boolean {
            // Matches by exact string equality, so an empty extendedRatings or empty input never
            // matches.
            return extendedRatings.intersect(collection).isNotEmpty()
        }

        fun isLevelExceeded(levelType: LevelType, i: Int): Boolean {
            // A level equal to i is not exceeded: with levelVod 12, i 12 gives false and i 13
            // gives true.
            return getLevel(levelType) < i
        }

        enum class LevelType {
            VOD,
            EPG
        }
    }
}
