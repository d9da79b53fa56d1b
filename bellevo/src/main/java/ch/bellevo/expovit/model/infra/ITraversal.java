/*
 * Visitor over the model tree with one visit overload per node kind: primitives, lists and enums.
 * For object nodes there is visitChildren instead, which takes the object and returns a boolean.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.EnumNode;
import ch.bellevo.expovit.model.infra.node.IPrimitive;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;

public interface ITraversal {

    public void visit(IPrimitive<?> node);

    public boolean visitChildren(ModelNode<?> object);

    public <T extends ListEntry<T>> void visit(ListNodeBase<?, T> list);

    public void visit(EnumNode<?> enumNode);
}
