/*
 * Model node grouping proxy credentials as two string nodes, user and password. Each is exposed
 * through a getter, and no setter is defined here.
 */
package ch.bellevo.expovit.model.config.conf.options;

import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;

public final class ProxyAuth extends ModelNode<ProxyAuth> {

    private StringNode user;
    private StringNode password;

    public StringNode getUser() {
        return user;
    }

    public StringNode getPassword() {
        return password;
    }

}
