/*
 * Lists playback options, each carrying a string equal to its constant name, which toString
 * returns.
 */
package app.catalog.content

enum class ContentOption(private val value: String) {
    CATCHUP("CATCHUP"),
    STARTOVER("STARTOVER"),
    OOH("OOH"),
    RECORDABLE("RECORDABLE"),
    TRICKPLAY("TRICKPLAY");

    override fun toString(): String {
        return value
    }

}
