/*
 * Tests that logging an error with a bug mail posts a report to the backend, and that a failed
 * post is written to the log. HTTPS requests are redirected once for the class to a local test
 * site. The port comes from backendPort through a lambda, so each test can point it at a different
 * site.
 */
package ch.bellevo.expovit.service.logging

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.config.IConfigService
import ch.bellevo.launcher.download.ExampleSite
import ch.bellevo.launcher.download.redirectHttpsTo
import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BugReportTest {

    companion object {
        var backendPort = 0

        @JvmStatic
        @BeforeAll
        fun redirectBackend() = redirectHttpsTo { backendPort }
    }

    @TempDir
    lateinit var dir: File

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 100 ms for at most 20 seconds and returns either way; callers assert
        // afterwards.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(100)
    }

    /** A reported error goes to the backend with version, message and stack trace. */
    @Test
    fun reportedErrorIsSentToTheBackend() {
        ExampleSite(dir).use { backend ->
            backendPort = backend.port

            Services.get(ILoggingService::class.java).logSilentWithBugMail(IllegalStateException("disk full"), "Failed to read file")

            waitFor { backend.requests.size >= 2 }
            // The report is the second request the site receives.
            val report = backend.requests[1]
            assertTrue(report.startsWith("{\"guid\":"), report)
            assertTrue(report.contains("\"version\":\"ExpoVit: 1.0.0, user: "), report)
            assertTrue(report.contains("\"exception\":\"Warning: Failed to read file\\n\\njava.lang.IllegalStateException: disk full\\n\\tat "), report)
        }
    }

    /** When the backend can't be reached, the failure goes to the log. */
    @Test
    fun unreachableBackendIsLogged() {
        // Keeps the port of a site that is closed at once, so the report goes to a port where
        // nothing listens.
        backendPort = ExampleSite(dir).use { it.port }
        val log = File(Services.get(IConfigService::class.java).logFolder, "expovit-launcher.log.0")
        val before = log.readText().split("Failed to send error-mail.").size

        Services.get(ILoggingService::class.java).logSilentWithBugMail(IllegalStateException("disk full"), "Failed to read file")

        waitFor { log.readText().split("Failed to send error-mail.").size > before }
        assertTrue(log.readText().split("Failed to send error-mail.").size > before)
    }
}
