/*
 * Holds the JRE attributes used for launching: the wanted JRE version, which falls back to the
 * running JVM's version, and extra JVM command-line arguments. Unlike the jar resources, it is
 * placed under a jre folder.
 */
package ch.bellevo.edec.launcher

import ch.bellevo.edec.launcher.util.JavaProperties
import java.io.File

data class JnlpJre(private val basePath: String, private val jreAttributes:Map<JreAttribute, String>): JnlpResource {

    val versionString = jreAttributes[JreAttribute.LAUNCHER_JRE_VERSION] ?: JavaProperties.javaVersion

    override val fileName: String
        get() {
            return ""
        }

    override val url: String
        get() {
            return ""
        }

    override val unzipRequired: Boolean = false

    override fun toLocalFilePath(targetDir: File): File {
        return targetDir.resolve("jre").resolve(fileName)
    }

    /**
     * If no COMMAND_LINE_ARGS attribute was given, this is the empty string rather than null.
     */
    val commandLineArgs get() = jreAttributes[JreAttribute.COMMAND_LINE_ARGS] ?: ""

    companion object {
        fun createEmpty(): JnlpJre {
            // Returns a JRE with no base path, version "0" and no command-line arguments.
            return JnlpJre("", mapOf(JreAttribute.LAUNCHER_JRE_VERSION to "0"))
        }
    }
}
