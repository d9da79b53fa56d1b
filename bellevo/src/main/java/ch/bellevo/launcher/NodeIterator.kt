/*
 * Walks a DOM NodeList by position, exposing it as a Kotlin Iterator.
 */
package ch.bellevo.launcher

import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Iterator over a NodeList.
 */
class NodeIterator(private val nodeList: NodeList) : Iterator<Node> {
    private var index: Int = 0

    override operator fun hasNext(): Boolean = index < nodeList.length

    override operator fun next(): Node {
        // A null item becomes NoSuchElementException, and the message shows the index after it has
        // already been incremented.
        return nodeList.item(index++)
            ?: throw NoSuchElementException("index out of bounds: " + index + " list size: " + nodeList.length)
    }
}
