/*
 * Reads the launcher version from a version.properties resource once and caches it, falling back
 * to a placeholder when it cannot be read, and derives the launcher jar name from it, e.g.
 * launcher-all-1.2.jar for version 1.2.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.bootstrap.util.LauncherFileName
import java.io.File
import java.util.Properties

object VersionProvider {
    
    private var cachedVersion: String? = null
    
    fun getVersion(): String? {
        if (cachedVersion == null) {
            // A failure to read the resource caches the placeholder, so the read is not retried.
            cachedVersion = try {
                val properties = Properties()
                javaClass.getResourceAsStream("/version.properties").use { properties.load(it) }
                // a missing version entry is not cached
                properties.getProperty("version") ?: return "<version>"
            } catch (e: Exception) {
                "<version>"
            }
        }
        return cachedVersion
    }
    
    fun getLauncherFileName(): LauncherFileName {
        return LauncherFileName(File("launcher-all-${getVersion()}.jar"))
    }
}
