/*
 * Tests how proxy settings are saved and what the connection service installs from them. A helper
 * copies the saved configuration and turns on a user proxy with host, port, credentials and a heap
 * setting. One test saves it and reads it back through the data service. The other applies it with
 * init and checks the JVM-wide Authenticator, then switches proxy and credentials off and checks
 * that the selector and credentials are reset.
 */
package ch.bellevo.expovit.service.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static java.net.Authenticator.RequestorType.PROXY;
import static java.net.Authenticator.RequestorType.SERVER;

import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.config.conf.options.ProxyHost;
import ch.bellevo.expovit.model.config.conf.options.ProxyInfo;
import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataService;

import java.net.Authenticator;
import java.net.ProxySelector;

import org.junit.jupiter.api.Test;

class ConnectionServiceTest {

	/**
	 * Read when the instance is created, before this test's init changes the default, so the last
	 * assertion has the system selector to compare with.
	 */
	private final ProxySelector systemSelector = ProxySelector.getDefault();

	private ProxyConfiguration userProxy() {
		ProxyConfiguration config = Services.get(IConfigService.class).getProxyConfiguration().getCopy(null);
		ProxyInfo info = config.getProxyInfo();
		ProxyHost host = info.getProxyHost();
		host.setEnabled(true);
		host.setProxyType(ProxyType.userProxy);
		host.getHttpHost().setValue("proxy.local");
		host.getHttpPort().setValue("3128");
		info.getProxyAuth().setEnabled(true);
		info.getProxyAuth().getUser().setValue("anna");
		info.getProxyAuth().getPassword().setValue("secret");
		// A value outside the proxy section shows that the whole configuration is saved, not only
		// the proxy part.
		config.getVmInfo().getMaxHeap().setValue("2000m");
		return config;
	}

	@Test
	void savedSettingsReadBackFromTheirXmlFile() throws Exception {
		Services.get(IConfigService.class).saveProxyConfiguration(userProxy());

		// Reading through the data service checks the file that was just written.
		ProxyConfiguration read = Services.get(IDataService.class).readSync(DataFiles.proxySettings);

		ProxyHost host = read.getProxyInfo().getProxyHost();
		assertEquals(true, host.isUserProxySet());
		assertEquals("proxy.local", host.getHttpHost().getValue());
		assertEquals("3128", host.getHttpPort().getValue());
		assertEquals(true, read.getProxyInfo().getProxyAuth().isEnabled());
		assertEquals("anna", read.getProxyInfo().getProxyAuth().getUser().getValue());
		assertEquals("secret", read.getProxyInfo().getProxyAuth().getPassword().getValue());
		assertEquals("2000m", read.getVmInfo().getMaxHeap().getValue());
	}

	@Test
	void proxyCredentialsGoToTheProxyAloneAndSwitchedOffProxyRestoresTheSystemSelector() throws Exception {
		IConfigService config = Services.get(IConfigService.class);
		ProxyConfiguration settings = userProxy();
		config.saveProxyConfiguration(settings);
		Services.get(IConnectionService.class).init();
		// the proxy credentials go to the proxy alone, not to a server that asks
		assertEquals("anna", Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "http", "", "basic", null, PROXY).getUserName());
		assertNull(Authenticator.requestPasswordAuthentication("downloads.example", null, 443, "https", "", "basic", null, SERVER));

		settings.getProxyInfo().getProxyHost().setEnabled(false);
		settings.getProxyInfo().getProxyAuth().setEnabled(false);
		config.saveProxyConfiguration(settings);
		Services.get(IConnectionService.class).init();

		// The system selector is put back, not replaced by a selector with no proxy.
		assertEquals(systemSelector, ProxySelector.getDefault());
		// This overload asks without a requestor type; with credentials off, it gets no
		// authentication.
		assertNull(Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "http", "", "basic"));
	}
}
