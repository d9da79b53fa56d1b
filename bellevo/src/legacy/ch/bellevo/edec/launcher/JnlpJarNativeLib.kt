/*
 * Describes a versioned native-library jar that is downloaded from basePath and must be unpacked
 * after download.
 */
package ch.bellevo.edec.launcher

data class JnlpJarNativeLib(
    private val basePath: String,
    val href: String,
    private val version: String
):JnlpResource
{
    override val fileName = "${href.replace(".jar", "")}__V$version.jar"

    override val url get() = "$basePath/$fileName"

    override val unzipRequired = true

}
