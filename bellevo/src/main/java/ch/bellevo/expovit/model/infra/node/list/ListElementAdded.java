/*
 * Records an insertion: the position the element took and the element itself. ListNodeBase.add
 * fires it right after inserting, and isDirty always reports true.
 */
package ch.bellevo.expovit.model.infra.node.list;

import ch.bellevo.expovit.model.infra.node.INode;

public class ListElementAdded extends ListChanged {

	private final int index;
	private final INode<?> element;

	public ListElementAdded(int index, INode<?> element) {
		this.index = index;
		this.element = element;
	}

	public int getIndex() {
		return index;
	}

	public INode<?> getElement() {
		return element;
	}

	@Override
	public boolean isDirty() {
		return true;
	}
}
