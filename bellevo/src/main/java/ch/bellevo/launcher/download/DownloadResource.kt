/*
 * Adds a URL and an expected size to a file resource; the file and its "_"-prefixed temp file
 * count as valid by size alone, checked at construction.
 */
package ch.bellevo.launcher.download

import java.io.File

class DownloadResource(
    file: File,
    val url: String,
    val fileSize: Long,
    unzipRequired: Boolean
) : FileResource(file, unzipRequired) {
    val tempFile = File(file.parent, "_" + file.name)
    val fileValid = file.exists() && file.length() == fileSize
    val needsDownload = !fileValid
    val tempFileValid = tempFile.exists() && tempFile.length() == fileSize
}
