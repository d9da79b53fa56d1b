/*
 * Stand-in for the server that hands out each application's JNLP file and jars, and for the
 * backend that receives bug reports. Serves one folder over HTTP, or HTTPS with a keystore:
 *
 *   java DownloadServer.java <folder> <port> [--launcher-jar launcher-all-<version>.jar]
 *                            [--keystore <file.p12> <password>]
 *
 * GET returns a file, HEAD its Content-Length. With --launcher-jar, the HEAD answer for a JNLP
 * names that launcher jar in the launcher-version header, as a server with a newer launcher does.
 * A POST is taken as a bug report and printed. Every request is printed with its Authorization
 * header; the header is not checked.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DownloadServer {

    static final String LAUNCHER_VERSION_HEADER = "X-Expovit-Launcher-Version";

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]).toAbsolutePath().normalize();
        int port = Integer.parseInt(args[1]);
        String launcherJar = null;
        String keystore = null;
        String password = null;
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--launcher-jar")) {
                launcherJar = args[++i];
            } else if (args[i].equals("--keystore")) {
                keystore = args[++i];
                password = args[++i];
            }
        }
        HttpServer server;
        if (keystore == null) {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } else {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, password.toCharArray())));
            server = https;
        }
        String announcedJar = launcherJar;
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, root, announcedJar);
            }
        });
        server.start();
        System.out.println("Serving " + root + " on port " + port + (keystore == null ? " (http)" : " (https)"));
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange, Path root, String launcherJar) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println(method + " " + path + "  Authorization: " + exchange.getRequestHeaders().getFirst("Authorization"));
        if (method.equals("POST")) {
            System.out.println("BUG REPORT: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (launcherJar != null && path.endsWith(".jnlp")) {
            exchange.getResponseHeaders().set(LAUNCHER_VERSION_HEADER, launcherJar);
        }
        long length = Files.size(file);
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }
}
