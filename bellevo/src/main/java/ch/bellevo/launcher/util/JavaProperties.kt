/*
 * Reads the JVM's Java version, Java home and user home properties, each null when unset.
 */
package ch.bellevo.launcher.util

object JavaProperties {

    fun getJavaVersion(): String? {
        return System.getProperty("java.version")
    }

    fun getJavaHome(): String? {
        return System.getProperty("java.home")
    }

    fun getUserHome(): String? {
        return System.getProperty("user.home")
    }
}
