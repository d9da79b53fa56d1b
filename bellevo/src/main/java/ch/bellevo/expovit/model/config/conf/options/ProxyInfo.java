/*
 * Model node bundling a proxy's host settings with its credentials, held by ProxyConfiguration as
 * its mandatory part.
 */
package ch.bellevo.expovit.model.config.conf.options;

import ch.bellevo.expovit.model.infra.node.ModelNode;

public final class ProxyInfo extends ModelNode<ProxyInfo> {

    private ProxyHost proxyHost;
    private ProxyAuth proxyAuth;

    public ProxyHost getProxyHost() {
        return proxyHost;
    }

    public ProxyAuth getProxyAuth() {
        return proxyAuth;
    }

}
