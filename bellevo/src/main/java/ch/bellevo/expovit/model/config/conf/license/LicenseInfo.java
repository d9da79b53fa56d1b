/*
 * Model node wrapping a single string node, guid, which is exposed read-only through its getter.
 */
package ch.bellevo.expovit.model.config.conf.license;

import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;

public final class LicenseInfo extends ModelNode<LicenseInfo> {

    private StringNode guid;

    public StringNode getGuid() {
        return guid;
    }
}
