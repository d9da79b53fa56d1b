/*
 * Lets a DOM NodeList be walked with Kotlin iteration by reading its items by position.
 */
package ch.bellevo.edec.launcher

import org.w3c.dom.Node
import org.w3c.dom.NodeList

class NodeIterator(private val nodeList: NodeList) : Iterator<Node> {

    private var index = 0
    override fun hasNext() = index < nodeList.length

    override fun next(): Node {
        // The index has already been advanced when the message is built, so a failure at position
        // 3 reports 4.
        return nodeList.item(index++) ?: throw NoSuchElementException("index out of bounds: $index list size: ${nodeList.length}")
    }
}
