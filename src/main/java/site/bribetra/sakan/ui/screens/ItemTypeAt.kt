/*
 * Maps a list index to the content type computed for that item.
 */
package site.bribetra.sakan.ui.screens

private class ItemTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An out-of-range index throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
