/*
 * Base for the elements of a list node: each entry is mandatory, and when its parent is a
 * ListNodeBase, the list builds the entry's path.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;

public abstract class ListEntry<E extends ListEntry<E>> extends ModelNode<E> {

	public ListEntry() {
		super.setMandatory(true);
	}

	@Override
	public String getPath() {
		if (getParent() instanceof ListNodeBase<?,?> listNode) {
			String path = ((ListNodeBase) listNode).getPath((ListEntry) this);
			return path;
		}
		return super.getPath();
	}

}
