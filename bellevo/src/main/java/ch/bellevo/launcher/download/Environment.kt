package ch.bellevo.launcher.download

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.util.SystemUtil
import java.io.File
import java.util.logging.Level

object Environment {
    private var workingDirectoryCache: File? = null

    private val systemWorkingDir: File
        private get() = File("./").absoluteFile

    val workingDirectory: File
        // Taken from the system property "launcher.workingDirectory" if set, otherwise from the user home
        get() {
            // Only the user-home result is cached; a set system property is read again on every
            // call.
            workingDirectoryCache?.let { return it }
            val loggingService = Services.get(ILoggingService::class.java)
            loggingService.logSilent(Level.INFO, "Current System working Directory: '" + systemWorkingDir + "'")
            val workingDirectoryProperty = System.getProperty("launcher.workingDirectory")
            if (workingDirectoryProperty != null) {
                val result = File(workingDirectoryProperty)
                val loggingService2 = Services.get(ILoggingService::class.java)
                loggingService2.logSilent(Level.INFO, "Using system property $workingDirectoryProperty as working dir: ${result.absoluteFile}")
                return result
            }
            // Resolves to <home>/.bellevo/expovit.
            val tsWorkingDir = File(File(SystemUtil.getUserHomeDir(), ".bellevo"), "expovit")
            val loggingService3 = Services.get(ILoggingService::class.java)
            loggingService3.logSilent(Level.INFO, "Using user.home/.bellevo as working directory: ${tsWorkingDir.absoluteFile}")
            workingDirectoryCache = tsWorkingDir
            return tsWorkingDir
        }

    val launcherJarDir: File
        get() = workingDirectory.parentFile.resolve("launcher").resolve("jars")
}
