/*
 * Gives a lazy list the content type of the item at each index.
 */
package com.braderix.mobile.feature.detail

public class EpisodeItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    public override fun invoke(i: Int): Any? = contentType.invoke(items.get(i))
}
