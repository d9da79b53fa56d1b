package ch.bellevo.expovit.service.proxy;

import java.net.Socket;
import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.Predicate;

import javax.net.ssl.SSLEngine;

import nl.altindag.ssl.model.TrustManagerParameters;
import nl.altindag.ssl.trustmanager.InflatableX509ExtendedTrustManager;

/**
 * A trust manager whose store grows by the chains the user accepts. Unlike its base class, which
 * stores the server's own certificate, it stores the root of the accepted chain (its last
 * certificate), so that every certificate that root issues is trusted from then on. A chain the
 * predicate refuses fails as before.
 */
public class RootImportInflatableTrustManager extends InflatableX509ExtendedTrustManager {

	private final Predicate<TrustManagerParameters> importPredicate;

	public RootImportInflatableTrustManager(Path trustStorePath, char[] trustStorePassword, String trustStoreType,
			Predicate<TrustManagerParameters> importPredicate) {
		// The predicate given to the base class always refuses, so the base never imports by
		// itself; importing happens only through check and importRoot.
		super(trustStorePath, trustStorePassword, trustStoreType, params -> false);
		this.importPredicate = importPredicate;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Socket and engine stay null in the parameters where the overload has none.
		check(() -> super.checkServerTrusted(chain, authType), new TrustManagerParameters(chain, authType, null, null));
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
		check(() -> super.checkServerTrusted(chain, authType, socket), new TrustManagerParameters(chain, authType, socket, null));
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine) throws CertificateException {
		check(() -> super.checkServerTrusted(chain, authType, sslEngine), new TrustManagerParameters(chain, authType, null, sslEngine));
	}

	/**
	 * Like Runnable, but allowed to throw CertificateException.
	 */
	private interface TrustCheck {
		void run() throws CertificateException;
	}

	/**
	 * Runs the check; a refused chain that the user accepts has its root imported and is checked
	 * again against the grown store.
	 */
	private void check(TrustCheck check, TrustManagerParameters params) throws CertificateException {
		try {
			check.run();
		} catch (CertificateException e) {
			importRoot(params, e);
			// If the grown store still refuses the chain, this second failure propagates to the
			// caller.
			check.run();
		}
	}

	/**
	 * A declined chain rethrows the original refusal. The last certificate is taken as the root,
	 * so the chain must not be empty or the index is out of bounds.
	 */
	private void importRoot(TrustManagerParameters params, CertificateException refusal) throws CertificateException {
		X509Certificate[] chain = params.getChain();
		if (!importPredicate.test(params)) {
			throw refusal;
		}
		addCertificates(List.of(chain[chain.length - 1]));
	}
}
