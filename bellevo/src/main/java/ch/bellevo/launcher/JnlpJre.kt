/*
 * Holds the JRE attributes read from the JNLP as a resource with no download URL or file name, so
 * its local path is just the jre subdirectory of the target directory.
 */
package ch.bellevo.launcher

import ch.bellevo.launcher.util.JavaProperties
import java.io.File

/**
 * JRE information extracted from Jnlp.
 */
data class JnlpJre(
        private val basePath: String,
        private val jreAttributes: Map<JreAttribute, String>) : JnlpResource {

    /**
     * Falls back to the version that JavaProperties reports when the attribute is absent.
     */
    val versionString = jreAttributes.get(JreAttribute.LAUNCHER_JRE_VERSION) ?: JavaProperties.getJavaVersion()
    override val fileName: String
        get() = ""
    override val url: String
        get() = ""
    override val unzipRequired = false
    val commandLineArgs:String
        get() = jreAttributes.get(JreAttribute.COMMAND_LINE_ARGS) ?: ""

    companion object {
        fun createEmpty(): JnlpJre {
            return JnlpJre("", mapOf(JreAttribute.LAUNCHER_JRE_VERSION to "0"))
        }
    }

    override
    fun toLocalFilePath(targetDir: File) = targetDir.resolve("jre").resolve(fileName)

}
