/*
 * Checks that the launcher fetches a newer launcher jar named by the JNLP server's version header.
 * It also checks that the same or an older version leads to the normal JNLP launch. The https
 * redirect points at a port that each test sets before launching.
 */
package ch.bellevo.launcher.download

import ch.bellevo.launcher.configuration.Application
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import ch.bellevo.launcher.configuration.LauncherLaunchConfiguration
import ch.bellevo.launcher.ui.LauncherPm
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LauncherUpdateTest {

    companion object {
        /**
         * Read by the redirect on every connection, so each site's port applies from then on.
         */
        var updatePort = 0

        @JvmStatic
        @BeforeAll
        fun redirectUpdateHost() = redirectHttpsTo { updatePort }
    }

    @TempDir
    lateinit var dir: File

    private fun launch(site: ExampleSite) = runBlocking {
        updatePort = site.port
        // The override file, a comment line followed by the URL, points the EDEC JNLP at the local
        // site. The finally block deletes it so it cannot affect other tests.
        File(Environment.workingDirectory, Application.EDEC.jnlpOverride).writeText("# the local server\n${site.baseUrl}/edec-run.jnlp\n")
        try {
            // With EDEC set as the last launched application, determineJnlpAndDownload decides
            // between an update and a normal launch.
            LauncherPm {}.apply { applicationSettings.lastLaunchedApplication = Application.EDEC }.determineJnlpAndDownload()
        } finally {
            File(Environment.workingDirectory, Application.EDEC.jnlpOverride).delete()
        }
    }

    /** A newer launcher jar named by the JNLP server is downloaded, and a restart is asked for. */
    @Test
    fun newerLauncherJarIsDownloadedIntoTheJarsFolder() {
        // Any jar from an earlier run is deleted, so reading it afterwards proves a fresh
        // download.
        val jar = File(Environment.launcherJarDir, "launcher-all-9.1.0.jar").apply { delete() }
        ExampleSite(dir, launcherVersionHeader = "launcher-all-9.1.0.jar").use { site ->
            val content = ByteArray(50_000) { (it % 7).toByte() }
            site.serve("launcher-all-9.1.0.jar", content)

            assertTrue(launch(site) is LauncherLaunchConfiguration)

            assertArrayEquals(content, jar.readBytes())
            // The update is decided without any GET of the JNLP.
            assertFalse(site.requests.any { it.contains("edec-run.jnlp") && it.startsWith("GET") })
        }
    }

    /** A header naming this launcher's own version or an older one starts a normal download. */
    @Test
    fun sameOrOlderLauncherVersionIsNoUpdate() {
        // 1.0.0 is this launcher's own version, and 0.9.9 is older.
        for (name in listOf("launcher-all-1.0.0.jar", "launcher-all-0.9.9.jar")) {
            // Each name gets its own folder, so the two sites share no files.
            ExampleSite(File(dir, name), launcherVersionHeader = name).use { site ->
                assertTrue(launch(site) is JnlpLaunchConfiguration)
                assertEquals(listOf<String>(), site.requests.filter { it.contains("launcher-all") })
            }
        }
    }
}
