/*
 * Describes a versioned native-library jar under the codebase that must be unzipped after
 * download.
 */
package ch.bellevo.launcher

data class JnlpJarNativeLib(private val basePath: String, val href: String, private val version: String):
  JnlpResource {
    override val unzipRequired = true
    /**
     * For example, href "lib/a.jar" with version "2" becomes "lib/a__V2.jar".
     */
    override val fileName get() = "${href.replace(".jar", "")}__V$version.jar"
    override val url: String get() = "$basePath/${fileName}"
}
