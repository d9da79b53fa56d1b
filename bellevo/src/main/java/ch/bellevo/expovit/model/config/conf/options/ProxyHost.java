/*
 * Model node describing which proxy to use: an enum node chooses between the system proxy and a
 * user proxy, and two string nodes hold the host and the port. The two isXProxySet checks combine
 * the node's enabled flag, inherited from ModelNode, with the selected type, so a disabled node
 * reports neither as set.
 */
package ch.bellevo.expovit.model.config.conf.options;

import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.annotation.enumType;
import ch.bellevo.expovit.model.infra.annotation.maxlen;
import ch.bellevo.expovit.model.infra.annotation.validator;
import ch.bellevo.expovit.model.infra.node.EnumNode;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;

public final class ProxyHost extends ModelNode<ProxyHost> {

    /**
     * Annotated with userProxy as its default value and tied to ProxyType by enumType.
     */
    @defaultValue("userProxy")
    @enumType(ProxyType.class)
    private EnumNode<ProxyType> proxyType;

    private StringNode httpHost;

    /**
     * The port is kept as text rather than a number: it is limited to 5 characters, defaults to
     * "8080" and is normalised by ProxyHttpPortValidator.
     */
    @maxlen(5)
    @defaultValue(ProxyHttpPortValidator.defaultProxyPort)
    @validator(ProxyHttpPortValidator.class)
    private StringNode httpPort;

    public StringNode getHttpHost() {
        return httpHost;
    }

    public StringNode getHttpPort() {
        return httpPort;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType.setValue(proxyType);
    }

    public boolean isSystemProxySet() {
        return isEnabled() && proxyType.getValue() == ProxyType.systemProxy;
    }

    public boolean isUserProxySet() {
        return isEnabled() && proxyType.getValue() == ProxyType.userProxy;
    }

    public ProxyType getProxyType() {
        return proxyType.getValue();
    }

}
