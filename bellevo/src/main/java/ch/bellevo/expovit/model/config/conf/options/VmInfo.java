/*
 * Model node holding a single string node, maxHeap, reached through ProxyConfiguration's optional
 * vmInfo field.
 */
package ch.bellevo.expovit.model.config.conf.options;

import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;

public final class VmInfo extends ModelNode<VmInfo> {

    private StringNode maxHeap;

    public StringNode getMaxHeap() {
        return maxHeap;
    }

}
