/*
 * Tests the root-importing trust manager on a two-certificate chain that keytool makes before each
 * test: a localhost server certificate signed by a root made a certificate authority. Accepting
 * the chain must ask the predicate once with the full chain and store only the root in a JKS file.
 * A second trust manager on that store must then pass the chain without asking. Refusing must
 * throw and leave no certificate in the store.
 */
package ch.bellevo.expovit.service.proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RootImportInflatableTrustManagerTest {

	@TempDir
	Path dir;

	private X509Certificate[] chain;

	/** A server certificate signed by a root of its own, as keytool makes them. */
	@BeforeEach
	void makeChain() throws Exception {
		Path keys = dir.resolve("server.p12");
		// bc:c gives the root the basic constraints extension with the certificate-authority flag
		// set.
		keytool("-genkeypair", "-alias", "root", "-dname", "CN=Test Root, O=Bellevo, C=CH", "-ext", "bc:c", "-keystore", keys.toString());
		keytool("-genkeypair", "-alias", "server", "-dname", "CN=localhost, O=Bellevo, C=CH", "-keystore", keys.toString());
		Path request = dir.resolve("server.csr");
		Path signed = dir.resolve("server.pem");
		keytool("-certreq", "-alias", "server", "-file", request.toString(), "-keystore", keys.toString());
		// The root signs the server's request, so the server certificate's issuer is the root.
		keytool("-gencert", "-alias", "root", "-infile", request.toString(), "-outfile", signed.toString(), "-keystore", keys.toString());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		X509Certificate root = (X509Certificate) store.getCertificate("root");
		X509Certificate server;
		try (InputStream in = Files.newInputStream(signed)) {
			server = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		// Leaf first and root last, the position the trust manager imports from.
		chain = new X509Certificate[]{server, root};
	}

	private void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(List.of(args));
		command.addAll(List.of("-storepass", "changeit", "-keyalg", "RSA", "-validity", "30"));
		// For -certreq and -gencert, the key algorithm and validity options are dropped again,
		// leaving only the store password.
		if (args[0].equals("-certreq") || args[0].equals("-gencert")) {
			command.removeAll(List.of("-keyalg", "RSA", "-validity", "30"));
		}
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor(60, TimeUnit.SECONDS);
		// A non-zero exit fails the test with keytool's combined output as the message.
		assertEquals(0, process.exitValue(), output);
	}

	private List<Certificate> stored(Path store) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = Files.newInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		List<Certificate> result = new ArrayList<>();
		for (String alias : Collections.list(keyStore.aliases())) {
			result.add(keyStore.getCertificate(alias));
		}
		return result;
	}

	@Test
	void acceptedChainStoresItsRootAndIsTrustedFromThenOn() throws Exception {
		Path store = dir.resolve("custom-cacerts");
		List<X509Certificate[]> asked = new ArrayList<>();
		// The predicate records the chain and accepts it, since add returns true.
		new RootImportInflatableTrustManager(store, "changeit".toCharArray(), "JKS", params -> asked.add(params.getChain()))
			.checkServerTrusted(chain, "RSA");

		assertEquals(1, asked.size());
		assertArrayEquals(chain, asked.get(0));
		assertEquals(List.of(chain[1]), stored(store));
		// A new trust manager reads the store from disk; a predicate that throws proves the chain
		// now passes without being offered again.
		new RootImportInflatableTrustManager(store, "changeit".toCharArray(), "JKS", params -> {
			throw new AssertionError("asked again");
		}).checkServerTrusted(chain, "RSA");
	}

	@Test
	void refusedChainFailsAndStoresNothing() {
		Path store = dir.resolve("custom-cacerts");
		RootImportInflatableTrustManager trustManager =
			new RootImportInflatableTrustManager(store, "changeit".toCharArray(), "JKS", params -> false);

		assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(chain, "RSA"));
		// Passes when no file was written or the file holds no certificates.
		assertFalse(Files.exists(store) && !isEmpty(store));
	}

	private boolean isEmpty(Path store) {
		try {
			return stored(store).isEmpty();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
