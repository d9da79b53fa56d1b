package ch.bellevo.launcher

import java.io.File

/**
 * A single resource defined in the JNLP
 */
interface JnlpResource {

    val url: String
    val fileName: String
    val unzipRequired: Boolean

    /**
     * Maps the resource to a local file in the subdirectory /jars
     */
    fun toLocalFilePath(targetDir: File) = targetDir.resolve("jars").resolve(fileName)

}
