/*
 * Maps a list index to that item's key using the key lambda.
 */
package com.braderix.mobile.feature.detail

public class EpisodeItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    public override fun invoke(i: Int): Any? = key.invoke(items.get(i))
}
