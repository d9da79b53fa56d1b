/*
 * Describes a versioned plain jar that is downloaded from basePath and used without unpacking.
 */
package ch.bellevo.edec.launcher

data class JnlpJarResource(
    private val basePath: String,
    val href: String,
    private val version: String
):JnlpResource
{
    // Every ".jar" in href is removed before the version is added, so href "app.jar" with version
    // "2.1" gives "app__V2.1.jar".
    override val fileName = "${href.replace(".jar", "")}__V$version.jar"

    override val url get() = "$basePath/$fileName"

    override val unzipRequired: Boolean = false

}
