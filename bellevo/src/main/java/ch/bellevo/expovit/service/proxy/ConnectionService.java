/*
 * Sets up outgoing network connections for the whole JVM: a default SSL context that also trusts
 * certificates the user imports, plus a proxy selector and proxy authenticator built from the
 * proxy configuration. init installs both, and a configuration listener re-applies the proxy
 * settings on each change. All effects go through JVM-wide defaults (SSLContext, ProxySelector,
 * Authenticator), so they reach every later connection that uses those defaults.
 */
package ch.bellevo.expovit.service.proxy;

import ch.bellevo.expovit.model.config.conf.options.ProxyInfo;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.config.IConfigServiceListener;
import ch.bellevo.expovit.service.logging.ILoggingService;
import ch.bellevo.expovit.ui.dialog.trust.gui.ImportCertificateDialog;
import ch.bellevo.expovit.util.NumberUtil;
import ch.bellevo.launcher.download.Environment;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

import nl.altindag.ssl.SSLFactory;

public class ConnectionService implements IConnectionService {
	
	/**
	 * Supplies the configured proxy credentials to JDK connections that ask for proxy
	 * authentication; a new instance is installed on every configuration change.
	 */
	private static class ProxyAuthenticator extends Authenticator {
		private final String user;
		private final String password;
		
		public ProxyAuthenticator(String user, String password) {
			this.user = user;
			this.password = password;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			// a server asking for authentication gets no proxy credentials
			if (getRequestorType() != RequestorType.PROXY) return null;
			return new PasswordAuthentication(this.user, this.password.toCharArray());
		}
	}
	
	/**
	 * Captured at construction, before setProxy replaces it, so that disabling the proxy restores
	 * the JVM's original selector.
	 */
	private final ProxySelector defaultSelector;
	
	public ConnectionService() {
		this.defaultSelector = ProxySelector.getDefault();
	}
	
	@Override
	public void init() {
		registerListener();
		configureSSLContext();
		setProxy();
	}

	/**
	 * Trust combines the default, system and custom material; the custom store is a JKS file named
	 * custom-cacerts in the launcher's working directory, and the dialog's result decides whether
	 * a presented chain gets imported.
	 */
	private void configureSSLContext() {
		// unknown certificates are offered to the user for import into the custom store
		SSLFactory sslFactory = SSLFactory.builder()
			.withDefaultTrustMaterial()
			.withSystemTrustMaterial()
			.withTrustMaterial(new RootImportInflatableTrustManager(new File(Environment.INSTANCE.getWorkingDirectory(), "custom-cacerts").toPath(), "changeit".toCharArray(), "JKS", params -> {
				X509Certificate[] chain = params.getChain();
				return ImportCertificateDialog.showCertificateImportDialog(List.of(chain));
			}))
			.build();
		
        // Replacing the default context affects only connections created afterwards that use the
        // default.
        SSLContext.setDefault(sslFactory.getSslContext());
	}
	
	private void registerListener() {
		Services.get(IConfigService.class).add(new IConfigServiceListener() {
			@Override public void modeChanged(boolean isDemo) {}
			@Override public void rootChanged() {}
			
			@Override
			public void configurationChanged() {
				ConnectionService.this.setProxy();
			}
		});
	}
	
	/**
	 * A disabled proxy host restores the original selector; an enabled host without a user proxy
	 * leaves the current selector unchanged. A non-numeric port is logged and reported, and the
	 * early return also skips the authenticator update below.
	 */
	private void setProxy() {
		ProxyInfo info = Services.get(IConfigService.class).getProxyConfiguration().getProxyInfo();

		if (!info.getProxyHost().isEnabled()) {
			ProxySelector.setDefault(this.defaultSelector);
		} else {
			if (info.getProxyHost().isUserProxySet()) {
				String port = info.getProxyHost().getHttpPort().getValue();

				if (!NumberUtil.isInteger(port)) {
					Services.get(ILoggingService.class).logAndReport(Services.getText("4427") + " " + port);
					return;
				}

				String host = info.getProxyHost().getHttpHost().getValue();

				Services.get(ILoggingService.class).logSilent(Level.INFO, "Using custom proxy host: " + host + ":" + port);
				ProxySelector.setDefault(new CustomProxySelector(host, NumberUtil.parseInteger(port)));
			}
		}

		// Authentication is applied independently of the host settings, so credentials can be
		// installed even when the proxy host is disabled.
		if (info.getProxyAuth().isEnabled()) {
			String user = info.getProxyAuth().getUser().getValue();
			String password = info.getProxyAuth().getPassword().getValue();
			Authenticator.setDefault(new ProxyAuthenticator(user, password));
		} else {
			// Clearing the default authenticator drops credentials that an earlier configuration
			// installed.
			Authenticator.setDefault(null);
		}
	}
}
