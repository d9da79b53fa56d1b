/*
 * Turns a JNLP XML document into download descriptors: the plain jars, the native libraries, the
 * single main jar, and JRE launcher settings taken from XML comments. Every property re-walks the
 * children of the resources elements that match the given OS, all resolved against the codebase
 * attribute.
 */
package ch.bellevo.launcher

import ch.bellevo.expovit.util.OsName
import ch.bellevo.expovit.util.XMLUtil
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class JnlpFile(xml: Document, osName: OsName = OsName.getOsName()) {
    val resources: List<JnlpJarResource>
    val mainJar: JnlpJarResource
    val nativeLibs: List<JnlpJarNativeLib>

    val jre: JnlpJre

    /**
     * Yields the plain jars, then the main jar, then the native libs. It is rebuilt on each read.
     */
    val downloadableResources: Sequence<JnlpResource>
        get() = resources.asSequence() + mainJar + nativeLibs

    init {
        val basePath = XMLUtil.getString(xml, "/jnlp/@codebase")

        val resourcesNodes= XMLUtil.findNodes(xml, "/jnlp/resources")

        // A jar counts as a plain resource only when its main attribute is missing or exactly
        // "false".
        resources =
            resourcesNodes
            .createResourceNodeSequence(osName)
            .filter { it.localName == "jar" && it.get("main", "false") == "false" }
            .map { toJnlpResource(it, basePath) }
            .toList()

        nativeLibs = resourcesNodes
            .createResourceNodeSequence(osName)
            .filter { it.localName == "nativelib"}
            .map { toJnlpNativeLib(it, basePath) }
            .toList()

        // first() throws NoSuchElementException when no child has main="true". If several do, only
        // the first is used.
        mainJar = resourcesNodes
            .createResourceNodeSequence(osName)
            .filter { it["main"] == "true"}
            .map { toJnlpResource(it, basePath) }
            .first()

        // the JRE launcher settings are stored in XML comments
        jre = resourcesNodes
            .createResourceNodeSequence(osName)
            .filter { it.nodeType == Node.COMMENT_NODE }
            .filter { isJreLauncherCommand(it) }
            .map { it.textContent }
            .map { jreCommandParser(it) }
            .map { JnlpJre(basePath, it) }
            .firstOrNull()
            ?: JnlpJre.createEmpty()
    }


    private fun isJreLauncherCommand(node: Node): Boolean {
        return node.textContent.contains(JreAttribute.LAUNCHER_JRE_VERSION.getCommand())
    }

    private fun toJnlpResource(node: Node, basePath: String) = JnlpJarResource(basePath, node["href"], node["version"])
    private fun toJnlpNativeLib(node: Node, basePath: String) = JnlpJarNativeLib(basePath, node["href"], node["version"])


    // resources without an os attribute apply to the current os
    private fun NodeList.createResourceNodeSequence(osName: OsName): Sequence<Node> =
        this.asSequence()
            .filter { it["os", osName.name.lowercase(Locale.getDefault())].lowercase(Locale.getDefault()) == osName.name.lowercase(Locale.getDefault()) }
        .flatMap { it.childrenAsSequence() }




    companion object {
        fun readJnlpFile(jnlpFileLocation: File): JnlpFile {
            val document = XMLUtil.read(FileInputStream(jnlpFileLocation))
            return JnlpFile(document)
        }
    }


}

operator fun Node.get(name: String): String = XMLUtil.getString(this, "@" + name)

/**
 * Nodes without attributes, such as text or comment nodes, always get the default.
 */
operator fun Node.get(name: String, defaultValue: String) = when {
    this.hasAttributes() -> this.attributes.getNamedItem(name)?.textContent ?: defaultValue
    else -> defaultValue
}

fun Node.childrenAsSequence() = this.childNodes.asSequence()
fun NodeList.asSequence() = this.iterator().asSequence()
operator fun NodeList.iterator() = NodeIterator(this)



/**
 * Looks up the first occurrence of each JreAttribute command. It skips the one character right
 * after the command, then takes the text up to the next ';' or the end of the line, trimmed. For
 * example, a five-character command at index 0 in "cmd01=1.8 ; rest" gives substring(6, 10), which
 * trims to "1.8". Attributes that do not occur are left out of the map.
 */
fun jreCommandParser(line: String): Map<JreAttribute, String> {

    val result =
        (JreAttribute.entries.map {
        it to line.indexOf(it.getCommand(), 0)
    })
        .filter { it.second != -1 }
        .map { (attr, startIndex) ->
            val equalsSignIndex = startIndex + attr.getCommand().length
            val semiColonSignIndex = line.indexOf(';', equalsSignIndex)
            val endIndex = if (semiColonSignIndex < 0) line.length else semiColonSignIndex
            attr to line.substring(equalsSignIndex + 1, endIndex).trim()
        }
        .toMap()

    return result

}
