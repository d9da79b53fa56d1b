package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.list.ListNode;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;

/**
 * Common implementation of injection specification.
 */
public class InjectionSpec {

    /**
     * Flags read by the injection logic; this class only holds and returns them.
     */
    private final boolean useUninitialized;
    private final boolean overwrite;
    private final boolean dirty;

    /**
     * All three flags are fixed at construction.
     */
    public InjectionSpec(boolean useUninitialized, boolean overwrite, boolean dirty) {
        this.useUninitialized = useUninitialized;
        this.overwrite = overwrite;
        this.dirty = dirty;
    }

    public boolean useUninitialized() {
        return useUninitialized;
    }

    public boolean overwrite() {
        return overwrite;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Determines if the target is changed during injection. It only alters a boolean flag. Overwrite this method to provide specific behavior when injection is about
     * to perform a change.
     */
    public <E extends INode<E>> boolean injectTarget(E target, E other) {
        // The default accepts every change; subclasses return false to keep the target unchanged.
        return true;
    }

    /**
     * Check if two objects <code>target</code> and <code>other</code> are identical and if that is not the case, alter <code>target</code> to be identical to <code>other</code>.
     * 
     * Default implementation does nothing.
     */
    public <T extends INode<T>> void repair(ModelNode<?> parent, T target, T other) {
    }

    /**
     * Remove entry <code>target</code> from the list <code>parent</code> if <code>target</code> occurs more than once. Inject <code>other</code> in such a case.
     * 
     * Default does nothing.
     */
    public <T extends ListNodeBase<T, E>, E extends ListEntry<E>> void repair(ListNodeBase<T, E> parent, E target,
            E other) {
    }

    /**
     * Like previous repair statement for pure list objects.
     */
    public <E extends ListEntry<E>> void repair(ListNode<E> parent, E target, E other) {

    }
}
