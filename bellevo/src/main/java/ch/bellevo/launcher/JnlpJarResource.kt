/*
 * Describes a versioned plain jar under the codebase that is used as-is, without unzipping.
 */
package ch.bellevo.launcher

data class JnlpJarResource(private val basePath: String, val href: String, private val version: String): JnlpResource {
  /**
   * Every ".jar" in href is removed before "__V<version>.jar" is appended.
   */
  override val fileName get() = "${href.replace(".jar", "")}__V$version.jar"
  override val url: String get() = "$basePath/${fileName}"
  override val unzipRequired = false
}
