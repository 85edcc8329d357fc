package tv.client.app.navigation.deeplink.mapping

import app.util.DeviceInfo

/**
 * Maps the host of a deep link (app://movies) to the quick-access id that the home screen opens,
 * and an id to the path that analytics records. An unknown host gives the kids id.
 */
object DeepLinkMapper {

    private const val KIDS = "0"

    private val paths = linkedMapOf(
        "1" to "tvguide",
        "2" to "tvguide",
        "3" to "livetv",
        "4" to "sports",
        "5" to "movies",
        "6" to "series",
        "7" to "primetime",
        "8" to "saved",
        "9" to "telsarex",
        KIDS to "kids",
    )

    fun idFromHost(host: String): String {
        val path = host.lowercase()
        if (path == "tvguide") return if (DeviceInfo.isTablet()) "1" else "2"
        return paths.entries.firstOrNull { it.value == path }?.key ?: KIDS
    }

    fun pathFor(id: String): String = paths[id] ?: paths.getValue(KIDS)
}
