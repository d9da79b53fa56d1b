/*
 * Resolves the launcher's working directory from a system property or under the user home, and
 * derives the launcher jar directory beside it.
 */
package ch.bellevo.launcher.download

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.util.SystemUtil
import java.io.File
import java.util.logging.Level

object Environment {
    private var workingDirectoryCache: File? = null

    /**
     * Only logged for diagnostics; it never becomes the result.
     */
    private val systemWorkingDir: File
        get() = File("./").absoluteFile

    val workingDirectory: File
        // Taken from the system property "launcher.workingDirectory" if set, otherwise from the user home
        get() {
            // Only the user-home result is cached, so when the property is set it is read and
            // logged again on every access.
            workingDirectoryCache?.let { return it }
            val loggingService = Services.get(ILoggingService::class.java)
            loggingService.logSilent(Level.INFO, "Current System working Directory: '" + systemWorkingDir + "'")
            val workingDirectoryProperty = System.getProperty("launcher.workingDirectory")
            if (workingDirectoryProperty != null) {
                val result = File(workingDirectoryProperty)
                loggingService.logSilent(Level.INFO, "Using system property $workingDirectoryProperty as working dir: ${result.absoluteFile}")
                return result
            }
            // Resolves to <home>/.bellevo/expovit.
            val userHomeWorkingDir = File(File(SystemUtil.getUserHomeDir(), ".bellevo"), "expovit")
            loggingService.logSilent(Level.INFO, "Using user.home/.bellevo as working directory: ${userHomeWorkingDir.absoluteFile}")
            workingDirectoryCache = userHomeWorkingDir
            return userHomeWorkingDir
        }

    /**
     * Sibling of the working directory: for <home>/.bellevo/expovit this is
     * <home>/.bellevo/launcher/jars.
     */
    val launcherJarDir: File
        get() = workingDirectory.parentFile.resolve("launcher").resolve("jars")
}
