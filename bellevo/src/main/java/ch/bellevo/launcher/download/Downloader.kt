/*
 * Downloads the resources listed in a JNLP file into a local directory and reports combined
 * progress to a listener as a percentage. downloadJnlpResources fetches the JNLP into a temporary
 * file and parses it. It then asks the server for each resource's size with HEAD requests,
 * downloads the files marked as needing it, and extracts archives whose extraction directory is
 * absent. Downloads and extractions each run in a producer coroutine that sends byte counts over
 * an unlimited channel, and downloadResources adds those counts to one shared AtomicLong.
 * Resources are written to temp files and renamed once every download has matched its expected
 * size, and the JNLP itself is renamed last.
 */
package ch.bellevo.launcher.download

import ch.bellevo.expovit.ExpoVitUtil
import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.util.FileUtil
import ch.bellevo.expovit.util.SystemUtil
import ch.bellevo.launcher.JnlpFile
import ch.bellevo.launcher.JnlpResource
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import ch.bellevo.bootstrap.util.LauncherFileName
import ch.bellevo.launcher.ui.VersionProvider
import ch.bellevo.launcher.util.ObservableCountingInputStream
import ch.bellevo.launcher.util.parallelForEach
import ch.bellevo.launcher.util.parallelMap
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level.INFO
import java.util.logging.Level.SEVERE
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce

suspend fun downloadJnlpResources(jnlpFileName: String, jnlpFileUrl: String, targetDirectory: File, listener: (progress: Int) -> Unit): JnlpLaunchConfiguration = coroutineScope {

    targetDirectory.mkdirs()

    val jnlpResource = downloadJnlpFile(jnlpFileName, jnlpFileUrl, targetDirectory)

    val tempJnlp = JnlpFile.readJnlpFile(jnlpResource.tempFile)

    val fileList = createDownloadList(targetDirectory, tempJnlp)

    val filesToDownload = fileList.values.filter { it.needsDownload }

    // The sequence is lazy, so this exists check runs once when downloadResources sums sizes
    // before any download, and again when unzipFiles iterates after all downloads and renames.
    val filesToUnzip = fileList.values.asSequence().filter { it.unzipRequired }.filter { !it.getZipDirectory().exists() }

    downloadResources(filesToDownload, filesToUnzip, listener)

    // The JNLP is moved to its final name only after all resources succeed; if anything above
    // throws, only its temp file remains.
    renameFile(jnlpResource.tempFile, jnlpResource.file)

    JnlpLaunchConfiguration(jnlpFile = tempJnlp, resources = fileList)

}

suspend fun downloadResources(filesToDownload: List<DownloadResource>, filesToUnzip: Sequence<DownloadResource>, listener: (progress: Int) -> Unit): Unit = coroutineScope {
    // Example: downloads of 300 and 700 bytes plus a 700-byte archive give 1700, so 850 reported
    // bytes yield 50 percent. A zero total makes the Double division NaN or Infinity, which toInt
    // turns into 0 or Int.MAX_VALUE.
    val bytesToProcess: Double = filesToDownload.sumOf { it.fileSize.toDouble() } + filesToUnzip.sumOf { it.fileSize.toDouble() }
    val bytesProcessed = AtomicLong()

    // consumeEach returns only when the producer closes its channel, so every download and rename
    // finishes before extraction begins.
    suspend fun ReceiveChannel<Long>.receiveAndUpdateProgress() {
        consumeEach {
            val total = bytesProcessed.addAndGet(it)
            val percent = (( total / bytesToProcess) * 100).toInt()

            listener(percent)
        }
    }

    downloadFiles(filesToDownload).receiveAndUpdateProgress()
    unzipFiles(filesToUnzip).receiveAndUpdateProgress()

    // Sent unconditionally, since truncating with toInt can leave the last computed value below
    // 100.
    listener(100)
}

// if new launcher is available, returns resource
fun checkForLauncherUpdate(url: String): DownloadResource? {
    try {

        // The HEAD request carries the running launcher version, and the server's answer is read
        // from the same custom header.
        val con = (URI(url).toURL().openConnection() as HttpURLConnection).apply {
            ExpoVitUtil.setLicenseKeyAuthHeader(this)
            this.setRequestProperty(CustomHeaders.LAUNCHER_VERSION, VersionProvider.getVersion())
            requestMethod = "HEAD"
            connect()
        }

        // Only 2xx responses are considered; any other status falls through to null.
        if (con.responseCode > 199 && con.responseCode < 300) {
            val headerVersion = con.getHeaderField(CustomHeaders.LAUNCHER_VERSION)
            if (headerVersion != null && headerVersion.isNotBlank()) {

                val currentLauncher = VersionProvider.getLauncherFileName()

                // The header value is treated as a file name, and LauncherFileName's isSmaller
                // decides whether it is newer than the running launcher.
                val remoteVersion = LauncherFileName(File(headerVersion))

                if (currentLauncher.isSmaller(remoteVersion)) {
                    val url = "https://launcher.downloads.example/${remoteVersion.file}"
                    val fileSize = getContentLength(url)
                    // The target is the remote file name inside the launcher jar directory; its
                    // size comes from a second HEAD request.
                    return DownloadResource(file = Environment.launcherJarDir.resolve(remoteVersion.file.name), url = url, fileSize = fileSize, unzipRequired = false)
                }
            }
        }
        return null
    } catch (e: Exception) {
        // Every failure yields null; a FileNotFoundException is logged at SEVERE, anything else at
        // INFO.
        if (e is FileNotFoundException) {
            Services.get(ILoggingService::class.java).logSilent(SEVERE, "Launcher-Update: Could not download file '${e.message}'")
        } else {
            Services.get(ILoggingService::class.java).logSilent(INFO, "Launcher-Update: '$e'")
        }
        return null
    }
}

private fun downloadJnlpFile(jnlpFileName: String, url: String, targetDirectory: File): DownloadResource {
    try {
        val jnlpResource = DownloadResource(file        = targetDirectory.resolve(jnlpFileName),
                                                                                 url             = url,
                                                                                 fileSize        = 1,
                                                                                 unzipRequired   = false)


        Services.get(ILoggingService::class.java).logSilent(INFO, "Downloading File: $jnlpFileName from url '$url'")
        val con = (URI(url).toURL().openConnection() as HttpURLConnection).apply {
            ExpoVitUtil.setLicenseKeyAuthHeader(this)
            this.setRequestProperty(CustomHeaders.LAUNCHER_VERSION, VersionProvider.getVersion())
            connect()
        }

        // The body goes to the temp file; the caller renames it only after all resources are in
        // place.
        con.inputStream.use { jnlpStream ->
            FileOutputStream(jnlpResource.tempFile).use { out ->
                jnlpStream.copyTo(out)
            }
        }
        return jnlpResource

    } catch (e: Exception) {
        // Any failure, including connection or write errors, is wrapped with the URL so the caller
        // sees one exception type.
        throw JnlpDownloadFailedException(url, e)
    }
}


// return map of resource -> download resource
private suspend fun createDownloadList(directory: File, jnlpFile: JnlpFile): Map<JnlpResource,DownloadResource> {
    // Sizes are fetched first so each entry carries its expected length. getValue throws if a
    // resource has no size, and toMap keeps the last pair for duplicate resources.
    val fileSizes = fetchFileSizes(jnlpFile)
    return jnlpFile.downloadableResources.map {
        it to DownloadResource(file          = it.toLocalFilePath(directory),
                               url           = it.url,
                               fileSize      = fileSizes.getValue(it),
                               unzipRequired = it.unzipRequired)
    }.toMap()
}

// returns map res -> fileSize
private suspend fun fetchFileSizes(file: JnlpFile): Map<JnlpResource, Long> {
    // One HEAD request per resource, run in parallel on the IO dispatcher.
    return file.downloadableResources.toList().parallelMap(dispatcher = Dispatchers.IO) {
        it to getContentLength(it.url)
    }.toMap()
}

fun getContentLength(url: String): Long {
    val con = URI(url).toURL().openConnection() as HttpURLConnection
    con.requestMethod = "HEAD"
    // Reading inputStream is what sends the request; the stream is closed at once and
    // Content-Length is returned, or -1 when the header is absent.
    return con.run { inputStream.close(); contentLengthLong }
}


// return overall byte count; the channels are unlimited, so trySend drops no count
private fun CoroutineScope.downloadFiles(fileList: List<DownloadResource>): ReceiveChannel<Long> = produce(capacity = Channel.UNLIMITED) {
    // Only resources without a valid temp file are fetched, each in its own IO coroutine that
    // forwards its byte counts to the outer channel.
    val deferred = fileList.filter { !it.tempFileValid }.map { resource ->
        async(Dispatchers.IO) {
            downloadFile(resource.tempFile, resource.url).consumeEach { this@produce.trySend(it) }
            // A temp file whose length differs from the size reported by HEAD fails the whole
            // producer.
            if (!(resource.tempFile.exists() && resource.tempFile.length() == resource.fileSize)) {
                throw IOException("File was not downloaded '${resource.file}' url: '${resource.url}'")
            }
        }
    }
    // Waiting on all downloads before renaming means a single failure leaves every file under its
    // temp name. After that, every existing temp file is renamed, including ones already valid
    // from earlier runs.
    deferred.forEach { it.await() }

    // all files successfully downloaded. Rename them
    fileList.filter { it.tempFile.exists() }.forEach { renameFile(it.tempFile, it.file) }
}

internal fun CoroutineScope.downloadFile(dest: File, url: String): ReceiveChannel<Long> = produce(capacity = Channel.UNLIMITED) {
    Services.get(ILoggingService::class.java).logSilent(INFO, "Downloading File: $dest from url '$url'")
    // Opening the FileOutputStream truncates any existing file at dest.
    dest.parentFile.mkdirs()
    FileOutputStream(dest).use { fos ->
        (URI(url).toURL().openConnection()).getInputStream().use { uis ->
            BufferedInputStream(ObservableCountingInputStream(uis) { this@produce.trySend(it) }).copyTo(fos)
        }
    }
    Services.get(ILoggingService::class.java).logSilent(INFO, "File downloaded: $dest from url '$url'")
}

// overall byte count unzipped
private fun CoroutineScope.unzipFiles(fileList: Sequence<DownloadResource>): ReceiveChannel<Long> = produce(capacity = Channel.UNLIMITED) {

    // Archives missing on disk are skipped, and the rest are extracted in parallel within this
    // producer's scope, so a failure closes its channel with the wrapped error.
    fileList.map { it.file to it.getZipDirectory() }.filter { it.first.exists() }.toList().parallelForEach(dispatcher = Dispatchers.IO, scope = this) { (zipFile, targetDirectory) ->
        try {
            unzipFile(zipFile, targetDirectory, { this@produce.trySend(it) })
        } catch (e: Exception) {
            throw IOException("Could not extract file: '$zipFile' to '$targetDirectory'", e)
        }
    }

}

internal fun unzipFile(zipFile: File, outputDir: File, observer: (bytes: Long) -> Unit) {
    // Progress counts bytes read from the archive file, not the extracted bytes written.
    ZipInputStream(ObservableCountingInputStream(FileInputStream(zipFile), observer)).use { zis ->
        if (!outputDir.exists()) {
            outputDir.mkdir()
        }
        // The absolute, normalized root is the reference for the containment check below.
        val targetRoot: Path = outputDir.toPath().toAbsolutePath().normalize()

        var ze: ZipEntry? = zis.nextEntry

        while (ze != null) {
            val fileName = ze.name
            val targetPath = targetRoot.resolve(fileName).toAbsolutePath().normalize()
            // Example: with root /data/x, entry ../y/a resolves to /data/y/a and is rejected.
            // Path.startsWith compares whole name elements, so /data/xy is not treated as inside
            // /data/x.
            if (!targetPath.startsWith(targetRoot)) {
                throw IOException("Zip entry outside target dir: '$fileName'")
            }
            val newFile: File = targetPath.toFile()
            // Parent directories are created for every entry because an archive may list a file
            // before its directory entry.
            File(newFile.parent).mkdirs()
            if (ze.isDirectory) {
                newFile.mkdirs()
            } else {
                FileOutputStream(newFile).use { outputStream ->
                    FileUtil.copyWithBuffer(zis, outputStream)

                    if (!SystemUtil.isOsWindows()) {
                        // On non-Windows systems, files whose name starts with java and whose
                        // parent path string ends with bin get the execute bit.
                        if (newFile.parent.endsWith("bin") && newFile.name.startsWith("java")) {
                            newFile.setExecutable(true)
                            Services.get(ILoggingService::class.java).logSilent(INFO, "setting execution bit for $newFile")
                        }
                    }
                }
            }
            ze = zis.nextEntry
        }
        zis.closeEntry()
    }
}

private fun renameFile(source: File, dest: File) {
    // An existing destination is deleted first; if the rename still fails, an IOException names
    // both paths.
    if (dest.exists()) dest.delete()
    val succeeded = source.renameTo(dest)

    if (!succeeded) {
        throw IOException("Could not rename file: src: '$source' to: '$dest'")
    }
}
