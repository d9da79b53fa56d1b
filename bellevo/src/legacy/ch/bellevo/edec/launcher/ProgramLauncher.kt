/*
 * Starts the main application in a separate JVM whose binary is taken from the running JVM's
 * java.home. The command line is built in a fixed order: java binary, heap limit, launcher
 * version, optional system-proxy flag, the launch configuration's JRE arguments and native library
 * path, classpath, then main class. The arguments are logged, and the process is started with
 * inherited standard streams and is not waited for.
 */
package ch.bellevo.edec.launcher

import ch.bellevo.edec.launcher.configuration.LaunchConfiguration
import ch.bellevo.edec.launcher.ui.VersionProvider
import ch.bellevo.edec.launcher.util.JavaProperties
import ch.bellevo.edec.service.Services
import ch.bellevo.edec.service.logging.ILoggingService
import ch.bellevo.edec.util.SystemUtil
import java.io.File

fun launchExpovit(
    launchConfiguration: LaunchConfiguration,
    memorySettings: MemorySettings,
    useSystemProxy: Boolean
) {
    val expovitMainClassName = "ch.bellevo.edec.ui.gui.ExpoVit"

    val javaHome = getJavaHomeDirectory()
    launchConfiguration.checkJavaVersion()

    // On Windows, the binary under bin carries the .exe suffix, so the name has to match the
    // platform.
    val javaFileName = if (SystemUtil.isOsWindows()) "java.exe" else "java"
    val javaExe = javaHome.resolve("bin/$javaFileName")

    // If the binary is missing, no process starts and a RuntimeException is thrown instead.
    if (javaExe.exists()) {
        val args = mutableListOf<String>()
        // ProcessBuilder runs the first element as the program, and every later element becomes
        // one of its arguments.
        args.add(javaExe.absolutePath)
        memorySettings.addCommandLineArgs(args)
        args.add("-Dlauncher.version=${VersionProvider.version}")
        if (useSystemProxy) {
            args.add("-Djava.net.useSystemProxies=true")
        }
        val jreCommandLineArgs = launchConfiguration.getJreCommandLineArgs()
        if (jreCommandLineArgs.isNotEmpty()) {
            args.addAll(jreCommandLineArgs)
        }
        // Everything after the main class goes to the program, not the JVM, so java.library.path
        // comes before it.
        val nativeLibs = launchConfiguration.nativeLibArgument
        if (nativeLibs.isNotEmpty()) {
            args.add("-Djava.library.path=$nativeLibs")
        }
        args.add("-classpath")
        args.add(launchConfiguration.classpath)

        args.add(expovitMainClassName)

        Services.get(ILoggingService::class.java).logSilent("launch arguments: ${args.joinToString(" ")}")
        val builder = ProcessBuilder()
        // inheritIO makes the child use this process's console. The returned Process is neither
        // kept nor awaited.
        builder.command(*args.toTypedArray()).inheritIO().start()
    } else {
        throw RuntimeException("java.home does not exist")
    }
}

private fun getJavaHomeDirectory(): File {
    val  jdkFile = File(JavaProperties.javaHome)
    Services.get(ILoggingService::class.java).logSilent("Using Java from: $jdkFile")
    return jdkFile

}
