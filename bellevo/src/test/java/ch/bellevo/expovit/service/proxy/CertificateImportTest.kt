/*
 * Tests the interactive certificate import end to end against a local HTTPS server with a new
 * self-signed certificate. Before each test, the custom-cacerts store in the working directory is
 * deleted and the connection service is set up again. An AWT listener plays the user: when a
 * dialog with the looked-up title opens, it records the dialog and clicks the button whose text
 * equals answer. Accepting must let the connection through, store one certificate and not ask
 * again after a fresh init; refusing must fail the connection.
 */
package ch.bellevo.expovit.service.proxy

import ch.bellevo.expovit.service.Services
import ch.bellevo.launcher.download.Environment
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.AWTEvent
import java.awt.Container
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.WindowEvent
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CertificateImportTest {

    @TempDir
    lateinit var dir: File

    private val store = File(Environment.workingDirectory, "custom-cacerts")
    /**
     * Synchronized because the listener adds from the event thread while the test thread reads the
     * size.
     */
    private val dialogs = Collections.synchronizedList(mutableListOf<String>())
    private lateinit var server: HttpsServer
    private lateinit var answer: String

    /** An HTTPS server on 127.0.0.1 whose self-signed certificate no trust store knows. */
    @BeforeEach
    fun startUntrustedServer() {
        val keys = File(dir, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-validity", "30",
            "-dname", "CN=127.0.0.1, O=Bellevo, C=CH", "-ext", "SAN=ip:127.0.0.1", "-keystore", keys.path, "-storepass", "changeit")
            .redirectErrorStream(true).start()
        process.waitFor(60, TimeUnit.SECONDS)
        val keyStore = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, "changeit".toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, "changeit".toCharArray()) }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // init with null trust managers and random source takes the JDK defaults; a server needs
        // only its key managers here.
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) })
        server.createContext("/") { it.use { exchange -> exchange.sendResponseHeaders(200, -1) } }
        server.start()

        // Deleting the store before init means each test starts with no certificate imported by an
        // earlier one.
        store.delete()
        Toolkit.getDefaultToolkit().addAWTEventListener(user, AWTEvent.WINDOW_EVENT_MASK)
        Services.get(IConnectionService::class.java).init()
    }

    /** The user reads the import dialog and answers it. */
    private val user = AWTEventListener { event ->
        val dialog = event.source
        // Only the dialog with that title is answered; any other window that opens is ignored.
        if (event.id == WindowEvent.WINDOW_OPENED && dialog is JDialog && dialog.title == Services.getText("100423")) {
            dialogs.add(dialog.title)
            // The click is queued after the current window event is handled; single throws unless
            // exactly one button carries the answer text.
            SwingUtilities.invokeLater { buttons(dialog).single { it.text == answer }.doClick() }
        }
    }

    @AfterEach
    fun stopServer() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(user)
        server.stop(0)
    }

    private fun buttons(container: Container): List<JButton> =
        container.components.flatMap { if (it is JButton) listOf(it) else if (it is Container) buttons(it) else listOf() }

    private fun connect(): Int {
        val connection = URI("https://127.0.0.1:${server.address.port}/").toURL().openConnection() as HttpsURLConnection
        // HttpsURLConnection keeps the factory it took when first used, so reading
        // SSLContext.getDefault() picks up a context installed by a later init.
        connection.sslSocketFactory = SSLContext.getDefault().socketFactory
        try {
            return connection.responseCode
        } finally {
            connection.disconnect()
        }
    }

    /** An accepted certificate is stored in custom-cacerts, the connection goes on, and later ones trust it. */
    @Test
    fun acceptedCertificateIsStoredAndTrustedFromThenOn() {
        answer = Services.getText("100424")

        assertEquals(200, connect())
        // One dialog in all: after the import, the retried check passed without asking again.
        assertEquals(1, dialogs.size)
        assertEquals(1, KeyStore.getInstance("JKS").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }.size())

        // After a fresh init, the unchanged dialog count shows that the stored certificate is
        // trusted without asking.
        Services.get(IConnectionService::class.java).init()
        assertEquals(200, connect())
        assertEquals(1, dialogs.size)
    }

    /** A refused certificate fails the connection. */
    @Test
    fun refusedCertificateFailsTheConnection() {
        answer = Services.getText("100425")

        assertThrows(IOException::class.java) { connect() }
        assertEquals(1, dialogs.size)
    }
}
