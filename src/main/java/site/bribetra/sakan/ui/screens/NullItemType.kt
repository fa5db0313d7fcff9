/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package site.bribetra.sakan.ui.screens

private object NullItemType : (Any?) -> Nothing? { override fun invoke(o: Any?): Nothing? = null }
