/*
 * A resource's local file plus whether it must be unzipped.
 */
package ch.bellevo.launcher.download

import java.io.File

open class FileResource(
    val file: File,
    val unzipRequired: Boolean
) {
    fun getZipDirectory(): File {
        return file.parentFile.resolve(file.nameWithoutExtension)
    }
}
