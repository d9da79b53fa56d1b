/*
 * Builds the settings for launching a program from a JNLP file and the local files that its
 * resources map to. The companion reads run.jnlp and pairs each downloadable resource with a
 * FileResource. That map then drives the classpath, the native library path and the missing-file
 * check. checkJavaVersion compares the running Java version with the JNLP's JRE version, and
 * getJreCommandLineArgs splits the JRE arguments.
 */
package ch.bellevo.edec.launcher.configuration

import ch.bellevo.edec.launcher.JnlpFile
import ch.bellevo.edec.launcher.JnlpJarNativeLib
import ch.bellevo.edec.launcher.JnlpResource
import ch.bellevo.edec.launcher.download.FileResource
import ch.bellevo.edec.launcher.util.JavaProperties
import ch.bellevo.edec.service.Services
import ch.bellevo.edec.service.logging.ILoggingService
import java.io.File

/**
 * Collects all necessary information about the desired configuration from the JNLP-File
 */
class LaunchConfiguration(private val jnlpFile: JnlpFile, private val resources: Map<JnlpResource, FileResource>) {



    /**
     * Joins the absolute paths of all non-native resources with the platform separator, such as
     * "/a.jar:/b.jar" on Unix, in the map's iteration order.
     */
    val classpath: String get() {
        return resources
            .asSequence()
            .filter { it -> it.key !is JnlpJarNativeLib }
            .map { it -> it.value }
            .joinToString(File.pathSeparator) { resource -> resource.file.absolutePath}
    }

    /**
     * Native libraries contribute their zipDirectory, the unpacked folder, rather than the archive
     * file itself.
     */
    val nativeLibArgument: String get() {
        return resources
            .filter { it -> it.key is JnlpJarNativeLib }
            .map { resource -> resource.value.zipDirectory.absolutePath }
            .joinToString (File.pathSeparator)
    }

    /**
     * Lists the mapped local files that are not yet on disk.
     */
    val missingFiles: Collection<File> get() {
        return resources.map { it.value.file }.filter { !it.exists() }.toList()
    }

    fun checkJavaVersion()  {
        val jre = jnlpFile.jre

        val javaVersion: Runtime.Version = Runtime.Version.parse(JavaProperties.javaVersion)
        var jnlpVersion: Runtime.Version

        try {
            // The vendor prefix is stripped so the version string can be parsed
            jnlpVersion = Runtime.Version.parse(jre.versionString.replace("corretto-", ""))
        }
        catch (e: Exception) {
            //Something wrong with Syntax in JNLP
            Services.get(ILoggingService::class.java).logSilent(e,"Illegal syntax for JRE version in JNLP")
            // After a parse failure the running version is used, so the comparison below passes.
            jnlpVersion = javaVersion
        }

        // Only the feature and interim parts must match: 17.0.9 against 17.0.2 passes, while 17
        // against 21 throws.
        if (javaVersion.feature() != jnlpVersion.feature() || javaVersion.interim() != jnlpVersion.interim() ) {
            //Running Java version differs from the one specified in the JNLP
            throw RuntimeException("Update Launcher: Java version string not matching. Current Java Version is: $javaVersion, specified is $jnlpVersion")
        }
    }

    fun getJreCommandLineArgs(): List<String> {
        if (jnlpFile.jre.commandLineArgs.isBlank()) {
            return emptyList()
        }
        else {
            val commandLineArgs = jnlpFile.jre.commandLineArgs
            // Splits on each single space, so two adjacent spaces produce an empty element.
            return commandLineArgs.split(" ")
        }
    }

    companion object {
        fun compileLocalConfiguration(targetDirectory: File): LaunchConfiguration {
            val jnlp = JnlpFile.readJnlpFile(targetDirectory.resolve("run.jnlp"))
            val resources= jnlp.downloadableResources
                .map { it -> it to FileResource(it.toLocalFilePath(targetDirectory), it.unzipRequired) }
                .toMap()
            return LaunchConfiguration(jnlp, resources)
        }
    }
}
