/*
 * Builds launch data for a JNLP application from the parsed JNLP file and a map from each of its
 * resources to a local file. compileLocalConfiguration reads the JNLP and builds that map. The
 * instance then derives the classpath, native library directories, missing files and JRE arguments
 * from the map, and checkJavaVersion rejects a running Java that is older than the JNLP requires.
 */
package ch.bellevo.launcher.configuration

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.launcher.JnlpFile
import ch.bellevo.launcher.JnlpJarNativeLib
import ch.bellevo.launcher.JnlpJre
import ch.bellevo.launcher.JnlpResource
import ch.bellevo.launcher.download.FileResource
import ch.bellevo.launcher.util.JavaProperties
import java.io.File

class JnlpLaunchConfiguration(
    private val jnlpFile: JnlpFile,
    private val resources: Map<JnlpResource, FileResource>
) : LaunchConfiguration {

    private val mainJar: JnlpResource get() = jnlpFile.mainJar
    /**
     * Throws NoSuchElementException if the main jar has no entry in the map.
     */
    fun getMainJarFile(): FileResource = resources.getValue(mainJar)

    /**
     * Joins the absolute paths of all non-native resources with the platform path separator, in
     * map order.
     */
    val classpath: String get() = resources
        .asSequence()
        .filter { it.key !is JnlpJarNativeLib }
        .map { it.value }
        .joinToString(File.pathSeparator) { it.file.absolutePath }

    /**
     * Native libraries contribute their unzip directory instead, e.g. /x/lib.jar gives /x/lib.
     */
    val nativeLibArgument: String get() = resources
        .filter { it.key is JnlpJarNativeLib }
        .map { it.value.getZipDirectory().absolutePath }
        .joinToString(File.pathSeparator)

    val missingFiles: Collection<File> get() = resources.map { it.value.file }.filter { !it.exists() }.toList()

    fun checkJavaVersion() {
        val jre: JnlpJre = jnlpFile.jre
        val javaVersion: Runtime.Version = Runtime.Version.parse(JavaProperties.getJavaVersion())
        val jnlpVersion: Runtime.Version = try {
            // A null version string throws here too and, like a parse error, falls back to the
            // running version, so the check then passes.
            Runtime.Version.parse(jre.versionString!!.replace("corretto-", ""))
        } catch (e: Exception) {
            Services.get(ILoggingService::class.java).logSilent(e, "Illegal syntax for JRE version in JNLP")
            javaVersion
        }
        // Only the feature and interim parts are compared; the interim counts only within the same
        // feature, so a higher feature number with a lower interim passes.
        if (javaVersion.feature() < jnlpVersion.feature() || (javaVersion.feature() == jnlpVersion.feature() && javaVersion.interim() < jnlpVersion.interim())) {
            throw RuntimeException("Update Launcher: Java version string not matching. Current Java Version is: $javaVersion, specified is $jnlpVersion")
        }
    }

    fun getJreCommandLineArgs(): List<String> {
        // Splits on single spaces, so "-Xmx1g -Da=b" gives two entries.
        return if (jnlpFile.jre.commandLineArgs.isBlank()) emptyList() else jnlpFile.jre.commandLineArgs.split(
            " "
        )
    }

    companion object {
        fun compileLocalConfiguration(
            application: Application,
            targetDirectory: File
        ): JnlpLaunchConfiguration
        {
            val jnlp: JnlpFile = JnlpFile.readJnlpFile(targetDirectory.resolve(application.jnlpName))
            // Duplicate resources collapse into one map entry, and the last one is kept.
            val resources = jnlp.downloadableResources.map {
                it to FileResource(it.toLocalFilePath(targetDirectory), it.unzipRequired)
            }.toMap()
            return JnlpLaunchConfiguration(
                jnlp,
                resources
            )
        }
    }
}
