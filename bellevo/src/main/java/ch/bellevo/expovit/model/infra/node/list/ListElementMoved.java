/*
 * Records that a list entry moved from one position to another. ListNodeBase fires it from moveUp
 * and moveDown with adjacent positions, and it always reports dirty.
 */
package ch.bellevo.expovit.model.infra.node.list;

import ch.bellevo.expovit.model.infra.node.ListEntry;

public class ListElementMoved extends ListChanged {

	private final ListEntry<?> element;
	private final int from;
	private final int to;

	public ListElementMoved(ListEntry<?> element, int from, int to) {
		this.element = element;
		this.from = from;
		this.to = to;
	}

	public ListEntry<?> getElement() {
		return element;
	}

	public int getFrom() {
		return this.from;
	}

	public int getTo() {
		return this.to;
	}

	@Override
	public boolean isDirty() {
		return true;
	}
}
