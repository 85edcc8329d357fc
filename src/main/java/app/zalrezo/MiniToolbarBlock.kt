/*
 * Pairs a toolbar entry's title with its id; toString prints both.
 */
package app.zalrezo

data class MiniToolbarBlock(
val title: String,val id: String) {

    override fun toString(): String {
        return "MiniToolbalBlock(title=$title, id=$id)"
    }

}
