/*
 * Routes every URI to one HTTP proxy built once from the constructor's host and port, and writes
 * each failed proxy connection to the log as a warning instead of raising it.
 */
package ch.bellevo.expovit.service.proxy;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.logging.ILoggingService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.logging.Level;

/**
 * Sends every connection through the HTTP proxy the user configured.
 */
public class CustomProxySelector extends ProxySelector {

	private final Proxy proxy;

	public CustomProxySelector(String host, int port) {
		// createUnresolved skips the DNS lookup, so building the selector never resolves the proxy
		// host.
		this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}

	@Override
	public List<Proxy> select(URI uri) {
		return List.of(proxy);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress address, IOException e) {
		Services.get(ILoggingService.class).logSilent(Level.WARNING, "Proxy " + address + " failed for " + uri + ": " + e);
	}
}
