/*
 * Runs the JNLP download against a local ExampleSite and starts the downloaded application. It
 * also checks the offline configuration built from the work folder, how a failed download is
 * reported through LauncherPm, and that the stored licence GUID is sent. The licence file is
 * written once before any test, because the key is read once per process.
 */
package ch.bellevo.launcher.download

import ch.bellevo.expovit.service.backend.jobs.JobUtil
import ch.bellevo.expovit.service.masterdata.DataFiles
import ch.bellevo.expovit.ui.gui.control.StateAwareComboBox
import ch.bellevo.launcher.MemorySettings
import ch.bellevo.launcher.configuration.Application
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import ch.bellevo.launcher.launchExpoVit
import ch.bellevo.launcher.ui.LauncherPm
import java.io.File
import java.net.ConnectException
import java.util.Collections
import javax.swing.JLabel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DownloaderTest {

    companion object {
        const val GUID = "0b8e6f3a-5c1d-4e2f-9a7b-3c4d5e6f7a8b"

        /** The licence key is read once per process: it is stored before any request. */
        @JvmStatic
        @BeforeAll
        fun storeLicence() {
            // The licence is written as master data under the path the download code reads it
            // from.
            val file = JobUtil.getMasterDataPath(DataFiles.passarConfiguration, false)
            file.parentFile.mkdirs()
            file.writeText("<PassarConfiguration schemaVersion=\"1\"><licenseInfo><guid>$GUID</guid></licenseInfo></PassarConfiguration>")
        }
    }

    @TempDir
    lateinit var dir: File

    /**
     * Downloads the EDEC JNLP and its resources from the site into the work folder and returns the
     * launch configuration. Each progress percentage is collected.
     */
    private fun download(site: ExampleSite, work: File, progress: MutableList<Int> = mutableListOf()) = runBlocking {
        downloadJnlpResources(Application.EDEC.jnlpName, "${site.baseUrl}/edec-run.jnlp", work) { progress.add(it) }
    }

    /** The JNLP and its jars are downloaded with progress, then the application is started with them. */
    @Test
    fun downloadsResourcesAndStartsTheApplication() {
        ExampleSite(dir).use { site ->
            val work = File(dir, "work")
            val progress = Collections.synchronizedList(mutableListOf<Int>())
            val configuration = download(site, work, progress)

            // Progress ends at 100 once every resource is in place.
            assertEquals(100, progress.last())
            assertTrue(File(work, "edec-run.jnlp").isFile)
            // No underscore-prefixed copy of the JNLP stays behind after the download.
            assertFalse(File(work, "_edec-run.jnlp").exists())
            // The native jar is kept and is also unpacked into a folder of the same base name,
            // which later becomes the library path.
            assertEquals(listOf("app__V2.jar", "lib__V1.jar", "native__V1", "native__V1.jar"), File(work, "jars").list()!!.sorted())
            assertTrue(File(work, "jars/native__V1/libnative.so").isFile)

            launchExpoVit(configuration, MemorySettings("64m"), true)

            val report = site.report.readText()
            // The report lists the JVM arguments the application saw. The heap size comes from
            // MemorySettings, example.flag from the JNLP comment, and the library path points to
            // the unpacked native folder.
            for (argument in listOf("-Xmx64m", "-Dlauncher.version=1.0.0", "-Djava.net.useSystemProxies=true", "-Dexample.flag=on",
                    "-Djava.library.path=${File(work, "jars/native__V1").absolutePath}")) {
                assertTrue(report.contains(argument), "$argument in $report")
            }
            // The class path holds both jars by absolute path.
            assertTrue(report.contains(File(work, "jars/app__V2.jar").absolutePath) && report.contains(File(work, "jars/lib__V1.jar").absolutePath), report)
        }
    }

    /** With no server, the last download is the local configuration, and missing files are named. */
    @Test
    fun lastDownloadIsStartedLocallyAndMissingFilesAreNamed() {
        val work = File(dir, "work")
        // The site is closed before the local configuration is built, so no server is reachable.
        val downloaded = ExampleSite(dir).use { download(it, work) }

        val local = JnlpLaunchConfiguration.compileLocalConfiguration(Application.EDEC, work)
        // Built from the files on disk, the class path matches the one from the download.
        assertEquals(downloaded.classpath, local.classpath)
        assertEquals(emptyList<File>(), local.missingFiles)
        File(work, "jars/lib__V1.jar").delete()
        // missingFiles is worked out again on each call, so the same configuration sees the
        // deleted jar.
        assertEquals(listOf("lib__V1.jar"), local.missingFiles.map { it.name })
    }

    /** A failed download shows its causes in red and gives the controls back. */
    @Test
    fun failedDownloadShowsItsCausesAndEnablesTheControls() {
        val pm = LauncherPm {}
        val label = JLabel()
        pm.errorLabelModel.setLabel(label)
        val list = StateAwareComboBox(pm.applicationSelectionModel)
        // The controls are turned off first, so the assertions show that reporting the error turns
        // them back on.
        pm.deactivateUtilityActions()

        runBlocking {
            // A two-level cause chain: wrapper, download failure, connection error.
            pm.reportErrorAndActivateUtilityActions(RuntimeException("Could not update ExpoVit.",
                JnlpDownloadFailedException("http://127.0.0.1:9/edec-run.jnlp", ConnectException("Connection refused"))))
        }

        // Each message in the chain becomes a line joined by br tags inside red HTML. The download
        // failure's message quotes its URL.
        assertEquals("<html><font color=\"red\">Could not update ExpoVit.<br>Could not download JNLP. URL: 'http://127.0.0.1:9/edec-run.jnlp'" +
            "<br>Connection refused</font></html>", label.text)
        assertTrue(pm.configureAction.isEnabled && pm.launchClientAction.isEnabled && list.isEnabled)
    }

    /** The JNLP request carries the stored licence key. */
    @Test
    fun jnlpRequestCarriesTheStoredLicenceKey() {
        ExampleSite(dir).use { site ->
            download(site, File(dir, "work"))

            // Entries have the form "method path Authorization", so this shows the JNLP GET sent
            // "Bearer" plus the stored GUID.
            assertTrue(site.requests.contains("GET /edec-run.jnlp Bearer $GUID"), site.requests.toString())
        }
    }
}
