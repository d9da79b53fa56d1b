/*
 * Starts the ExpoVit application as a separate JVM process and waits until it signals readiness or
 * a timeout passes. The launch configuration supplies the main jar, the JRE arguments, the native
 * library path and the classpath. The main class comes from the jar's manifest, and the java
 * binary from the directory JavaProperties reports as Java home. The command is logged, then the
 * child's merged output is read until the ready marker appears, the stream ends, or 60 seconds
 * elapse.
 */
package ch.bellevo.launcher

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.util.SystemUtil
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import ch.bellevo.launcher.download.FileResource
import ch.bellevo.launcher.ui.VersionProvider
import ch.bellevo.launcher.util.JavaProperties
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.jar.Attributes
import java.util.jar.JarFile
import java.util.logging.Level

/**
 * Milliseconds the launcher waits for the child to report that it is ready.
 */
const val TIMEOUT = 60_000

fun launchExpoVit(jnlpLaunchConfiguration: JnlpLaunchConfiguration, memorySettings: MemorySettings, useSystemProxy: Boolean) {
    val mainClass = extractMainClassFromJar(jnlpLaunchConfiguration.getMainJarFile())
    val javaHome = getJavaHomeDirectory()
    jnlpLaunchConfiguration.checkJavaVersion()
    val javaFileName = if (SystemUtil.isOsWindows()) "java.exe" else "java"
    val javaFile = javaHome.resolve("bin/" + javaFileName)
    if (!javaFile.exists()) {
        throw RuntimeException("java.home does not exist")
    }
    // Argument order matters: JVM options must come before -classpath and the main class, because
    // the JVM treats anything after the main class as program arguments.
    val args = mutableListOf<String>()
    args.add(javaFile.absolutePath)
    memorySettings.addCommandLineArgs(args)
    args.add("-Dlauncher.version=" + VersionProvider.getVersion())
    if (useSystemProxy) {
        args.add("-Djava.net.useSystemProxies=true")
    }

    val jreCommandLineArgs = jnlpLaunchConfiguration.getJreCommandLineArgs()
    if (jreCommandLineArgs.isEmpty() == false) {
        args.addAll(jreCommandLineArgs)
    }

    val nativeLibs = jnlpLaunchConfiguration.nativeLibArgument
    if (nativeLibs.length > 0) {
        args.add("-Djava.library.path=" + nativeLibs)
    }
    args.add("-classpath")
    args.add(jnlpLaunchConfiguration.classpath)
    args.add(mainClass)

    Services.get(ILoggingService::class.java).logSilent(Level.INFO, "launch arguments: " + args.joinToString(" "))

    // Stderr is merged into stdout so that a single reader drains both streams.
    val process = ProcessBuilder()
        .command(*args.toTypedArray())
        .redirectErrorStream(true)
        .start()

    //Check Program output
    val input = BufferedReader(InputStreamReader(process.getInputStream()))
    var line: String
    val start = System.currentTimeMillis()
    while ((System.currentTimeMillis() - start) < TIMEOUT) {
        // Polls with ready() so a silent child cannot block readLine past the timeout; once the
        // child has exited, readLine gives what is left and then null.
        if (input.ready() == false && process.isAlive) {
            Thread.sleep(100)
            continue
        }
        line = input.readLine() ?: break
        // When the ready marker appears, the loop waits one more second before returning.
        if (line.contains("ExpoVit UI ready.")) {
            Thread.sleep(1000)
            break
        }
    }
}

private fun getJavaHomeDirectory(): File {
    val jdkFile = File(JavaProperties.getJavaHome())
    Services.get(ILoggingService::class.java).logSilent(Level.INFO, "Using Java from: " + jdkFile)
    return jdkFile
}

fun extractMainClassFromJar(mainJarResource: FileResource): String {
    val mainClass = JarFile(mainJarResource.file).use { jarFile ->
        jarFile.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS)
    }
    // An absent or empty Main-Class attribute falls back to the default ExpoVit GUI class.
    return if (mainClass != null && mainClass.isNotEmpty()) {
        mainClass
    } else "ch.bellevo.edec.ui.gui.ExpoVit"
}
