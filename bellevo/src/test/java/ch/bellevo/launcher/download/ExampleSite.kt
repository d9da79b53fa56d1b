/*
 * Serves test files over HTTP on a free loopback port and records each request. Jars and a JNLP
 * are written into a site folder, a small application is compiled into the main jar, and later
 * requests read the files from that folder. redirectHttpsTo sends https URLs of the JVM to such a
 * server instead.
 */
package ch.bellevo.launcher.download

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.Collections
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import javax.tools.ToolProvider

/**
 * A download server on 127.0.0.1 for the tests, serving a JNLP with a main jar, a plain jar and a
 * native-library jar. The application writes its JVM arguments to the report file and prints the
 * line the launcher waits for. Each request is kept with its Authorization header.
 */
class ExampleSite(private val dir: File, launcherVersionHeader: String? = null) : AutoCloseable {
    /**
     * Filled on the server's thread and read by the test thread, so the list is synchronized.
     */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val report = File(dir, "started.txt")
    private val site = File(dir, "site").apply { mkdirs() }
    /**
     * Port 0 lets the system pick a free port; the actual one is read back next.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val port = server.address.port
    val baseUrl = "http://127.0.0.1:$port"

    init {
        // File names already carry the "__V" version form that the launcher derives from the JNLP.
        writeApplicationJar(File(site, "app__V2.jar"))
        jar(File(site, "lib__V1.jar"), "lib.txt")
        jar(File(site, "native__V1.jar"), "libnative.so")
        // The report path goes into the JNLP's argument comment, so the started application writes
        // to this folder's report file.
        File(site, "edec-run.jnlp").writeText("""
            <jnlp spec="1.0+" codebase="$baseUrl">
              <resources>
                <!-- launcher-jre-version=21; command-line-args=-Dexample.report=${report.absolutePath} -Dexample.flag=on -->
                <jar href="app.jar" version="2" main="true"/>
                <jar href="lib.jar" version="1"/>
                <nativelib href="native.jar" version="1"/>
              </resources>
            </jnlp>""".trimIndent())
        // The "/" context matches every request path.
        server.createContext("/") { exchange ->
            exchange.use {
                // Headers.getFirst gives null when the header is absent, so such entries end in
                // "null".
                requests.add("${it.requestMethod} ${it.requestURI.path} ${it.requestHeaders.getFirst("Authorization")}")
                // POST bodies are logged as a separate entry and answered with 200 and no body.
                if (it.requestMethod == "POST") {
                    requests.add(it.requestBody.readAllBytes().decodeToString())
                    it.sendResponseHeaders(200, -1)
                    return@createContext
                }
                val file = File(site, it.requestURI.path.removePrefix("/"))
                // The launcher-version header is only added to JNLP responses, HEAD or GET, and
                // only when the constructor was given one.
                if (launcherVersionHeader != null && file.name.endsWith(".jnlp")) {
                    it.responseHeaders.set(CustomHeaders.LAUNCHER_VERSION, launcherVersionHeader)
                }
                when {
                    !file.isFile -> it.sendResponseHeaders(404, -1)
                    // A length of -1 sends no body, so the size is passed through the
                    // Content-Length header for HEAD.
                    it.requestMethod == "HEAD" -> {
                        it.responseHeaders.set("Content-Length", file.length().toString())
                        it.sendResponseHeaders(200, -1)
                    }
                    else -> {
                        // GET responses announce the exact file length and then stream the file.
                        it.sendResponseHeaders(200, file.length())
                        it.responseBody.use { out -> file.inputStream().use { input -> input.copyTo(out) } }
                    }
                }
            }
        }
        // Started only after the context is in place, so no request meets an empty server.
        server.start()
    }

    /**
     * Adds or replaces a file that later requests will get.
     */
    fun serve(name: String, content: ByteArray) = File(site, name).writeBytes(content)

    override fun close() = server.stop(0)

    /**
     * By default each entry is 20,000 bytes of the index values, wrapping at the byte range.
     */
    private fun jar(file: File, entry: String, content: ByteArray = ByteArray(20_000) { it.toByte() }, manifest: Manifest = Manifest()) {
        JarOutputStream(file.outputStream(), manifest).use {
            it.putNextEntry(JarEntry(entry))
            it.write(content)
            it.closeEntry()
        }
    }

    private fun writeApplicationJar(file: File) {
        val source = File(dir, "src/example/App.java").apply { parentFile.mkdirs() }
        source.writeText("""
            package example;
            public class App {
                public static void main(String[] args) throws Exception {
                    String report = java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments()
                        + "\nclass path: " + System.getProperty("java.class.path");
                    java.nio.file.Files.writeString(java.nio.file.Path.of(System.getProperty("example.report")), report);
                    System.out.println("ExpoVit UI ready.");
                }
            }""".trimIndent())
        val classes = File(dir, "classes")
        // Needs a JDK, since ToolProvider has no compiler on a bare JRE; a nonzero result fails
        // the test setup.
        check(ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.path, source.path) == 0)
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            // The manifest's Main-Class lets the jar start example.App.
            mainAttributes[Attributes.Name.MAIN_CLASS] = "example.App"
        }
        jar(file, "example/App.class", File(classes, "example/App.class").readBytes(), manifest)
    }
}

/**
 * Sends the launcher's https requests, which go to fixed hosts (the update jar, bug reports), to the
 * test server on the given port over http. Installed once per test JVM.
 */
fun redirectHttpsTo(port: () -> Int) {
    // The JVM accepts a stream handler factory only once and throws an Error on a second call.
    // Returning null for other protocols leaves their default handlers in place.
    URL.setURLStreamHandlerFactory { protocol ->
        if (protocol != "https") null else object : URLStreamHandler() {
            // The port is read on every connection, so a test can set it after the factory is
            // installed. Only the URL's path is kept, on http to 127.0.0.1.
            override fun openConnection(url: URL): URLConnection =
                URI("http", null, "127.0.0.1", port(), url.path, null, null).toURL().openConnection()
        }
    }
}
