/*
 * Maps a list index to the key computed for that item.
 */
package site.bribetra.sakan.ui.screens

private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An out-of-range index throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
