package ch.bellevo.expovit.model.infra.event;

import ch.bellevo.expovit.model.infra.node.INode;

/**
 * Receives the node whose value changed together with the change info.
 */
public interface IChangeListener {

    /**
     * Will be invoked when the node's value changes.
     *
     */
    void changed(INode<?> changedNode, IChangeInfo info);
}
