/*
 * Reads a JNLP XML document and sorts the children of its resources sections into plain jars, one
 * main jar, native libraries and JRE settings. Each of the four values re-walks the resources
 * sections whose os attribute matches the current OS, flattens their children, and then filters by
 * element name, main flag or comment type. The JRE settings come from the first comment that holds
 * the launcher version command, parsed by jreCommandParser. The Node and NodeList extensions below
 * give attribute lookup with defaults and sequence iteration.
 */
package ch.bellevo.edec.launcher

import ch.bellevo.edec.util.OsName
import ch.bellevo.edec.util.XMLUtil
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * The osName parameter decides which OS-specific resources sections are read, and can be
 * overridden in place of the detected OS.
 */
class JnlpFile(xml: Document, osName: OsName = OsName.getOsName()) {

    val resources: List<JnlpJarResource>
    val mainJar: JnlpJarResource
    val nativeLibs: List<JnlpJarNativeLib>
    val jre: JnlpJre

    init {
        val basePath = XMLUtil.getString(xml, "/jnlp/@codebase")
        val resourcesNodes = XMLUtil.findNodes(xml, "/jnlp/resources")

        // A missing main attribute falls back to "false", so only jars explicitly marked
        // main="true" are left out here.
        resources = resourcesNodes
                .createResourceNodeSequence(osName)
                .filter { it.localName == "jar" }
                .filter { it["main", "false"] == "false" }
                .map { it.toJnlpResource(basePath) }
                .toList()

        nativeLibs = resourcesNodes
                .createResourceNodeSequence(osName)
                .filter { it.localName == "nativelib" }
                .map { it.toJnlpNativeLib(basePath) }
                .toList()

        // first() throws NoSuchElementException when no matching child has main="true".
        mainJar = resourcesNodes
                .createResourceNodeSequence(osName)
                .filter { it["main"] == "true" }
                .map { it.toJnlpResource(basePath) }
                .first()

        // JRE settings are carried in XML comments inside the resources section
        jre = resourcesNodes
                .createResourceNodeSequence(osName)
                .filter { it.nodeType == Node.COMMENT_NODE }
                .filter { it.isJreLauncherCommand() }
                .map { it.textContent }
                .map { jreCommandParser(it)}
                .map { JnlpJre(basePath, it) }
                .firstOrNull() ?: JnlpJre.createEmpty()
    }

    /**
     * Lists plain jars first, then the main jar, then native libraries, and is rebuilt on each
     * access.
     */
    val downloadableResources: Sequence<JnlpResource> get() = resources.asSequence<JnlpResource>() + mainJar + nativeLibs

    private fun Node.isJreLauncherCommand(): Boolean {
        val textContent = textContent
        return textContent.contains(JreAttribute.LAUNCHER_JRE_VERSION.command)
    }

    private fun Node.toJnlpResource(basePath: String): JnlpJarResource {
        return JnlpJarResource(basePath, this["href"], this["version"])
    }

    private fun Node.toJnlpNativeLib(basePath: String): JnlpJarNativeLib {
        return JnlpJarNativeLib(basePath, this["href"], this["version"])
    }

    /**
     * Sections without an os attribute default to the current OS name, so they always pass. Both
     * sides are lowercased with the default locale before comparing.
     */
    private fun NodeList.createResourceNodeSequence(osName: OsName) =
            asSequence()
                    .filter { it["os", osName.name.toLowerCase(Locale.getDefault())].toLowerCase(Locale.getDefault()) == osName.name.toLowerCase(Locale.getDefault()) }
                    .flatMap { it.childrenAsSequence() }

    companion object {

        /**
         * Builds the JnlpFile with the detected OS.
         */
        fun readJnlpFile(jnlpFileLocation: File): JnlpFile {
            val document = XMLUtil.read(FileInputStream(jnlpFileLocation))
            return JnlpFile(document)
        }

    }

}

operator fun Node.get(name: String): String = XMLUtil.getString(this, "@$name")

/**
 * Returns the default when the node has no attributes, lacks this one, or its text is null.
 */
operator fun Node.get(name: String, defaultValue: String): String {
    if (!hasAttributes()) {
        return defaultValue
    }
    val namedItem = attributes.getNamedItem(name) ?: return defaultValue

    return namedItem.textContent ?: defaultValue
}

fun Node.childrenAsSequence(): Sequence<Node> = childNodes.asSequence()

fun NodeList.asSequence(): Sequence<Node> = iterator().asSequence()

fun NodeList.iterator() = NodeIterator(this)

/**
 * Only the first occurrence of each attribute's command is used, and commands that are absent are
 * left out of the map.
 */
fun jreCommandParser(line: String) =
        JreAttribute.values()
                .map { it to line.indexOf(it.command) }
                .filter { it.second != -1 }
                .map {
                    val (attribute, startIndex) = it
                    // The value starts one character after the command, which skips the separator.
                    // For "CMD= 11 ;x", the value is "11".
                    val equalsSignIndex = startIndex + attribute.command.length
                    val semiColonSignIndex = line.indexOf(';', equalsSignIndex)
                    // Without a following semicolon, the value runs to the end of the line.
                    val endIndex = if (semiColonSignIndex < 0) line.length else semiColonSignIndex
                    val parseValueSequence = line.substring(equalsSignIndex + 1, endIndex).trim()
                    attribute to parseValueSequence
                }
                .toMap()
