@file:JvmName("JnlpFileKt")

package ch.bellevo.launcher

import ch.bellevo.expovit.util.XMLUtil
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Reads the attribute by XPath; unlike the two-argument form it has no explicit default for a
 * missing attribute.
 */
operator fun Node.get(name: String): String = XMLUtil.getString(this, "@" + name)

operator fun Node.get(name: String, defaultValue: String) = when {
    this.hasAttributes() -> this.attributes.getNamedItem(name)?.textContent ?: defaultValue
    else -> defaultValue
}

fun Node.childrenAsSequence() = this.childNodes.asSequence()
fun NodeList.asSequence() = this.iterator().asSequence()
operator fun NodeList.iterator() = NodeIterator(this)



/**
 * Parses "cmd=value;cmd=value" text, for example "X=1.8; Y=a" gives X to "1.8" and Y to "a".
 */
fun jreCommandParser(line: String): Map<JreAttribute, String> {

    val result =
        (JreAttribute.entries.map {
        // Only the first occurrence of each command is taken.
        it to line.indexOf(it.getCommand(), 0)
    })
        .filter { it.second != -1 }
        .map { (attr, startIndex) ->
            val equalsSignIndex = startIndex + attr.getCommand().length
            val semiColonSignIndex = line.indexOf(';', equalsSignIndex)
            // The last attribute may omit its trailing semicolon and runs to the end of the line.
            val endIndex = if (semiColonSignIndex < 0) line.length else semiColonSignIndex
            attr to line.substring(equalsSignIndex + 1, endIndex).trim()
        }
        .toMap()

    return result

}
