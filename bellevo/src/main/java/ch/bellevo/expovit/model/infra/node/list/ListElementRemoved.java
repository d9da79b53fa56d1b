/*
 * Records the position a removed entry held; like the other list events, it is dirty.
 */
package ch.bellevo.expovit.model.infra.node.list;

public class ListElementRemoved extends ListChanged {

	private int index;

	public ListElementRemoved(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean isDirty() {
		return true;
	}
}
