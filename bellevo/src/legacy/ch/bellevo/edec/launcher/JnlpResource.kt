/*
 * Sets out the common shape of a downloadable launch resource. By default, each one is stored at
 * targetDir/jars/fileName.
 */
package ch.bellevo.edec.launcher

import java.io.File

interface JnlpResource {

    val fileName: String

    val url: String

    val unzipRequired: Boolean

    fun toLocalFilePath(targetDir: File): File {
        return targetDir.resolve("jars").resolve(fileName)
    }

}
