/*
 * Final list node whose self type is ListNode<T>, so copies come back typed as ListNode. It only
 * adds constructors and the two abstract-method overrides.
 */
package ch.bellevo.expovit.model.infra.node.list;

import ch.bellevo.expovit.model.infra.InjectionSpec;
import ch.bellevo.expovit.model.infra.node.ListEntry;

import java.util.List;

public final class ListNode<T extends ListEntry<T>> extends ListNodeBase<ListNode<T>, T> {

	public ListNode(Class<T> type, Integer maxLength) {
		super(type, maxLength);
	}

	public ListNode(Class<T> type) {
		super(type);
	}

	public ListNode(List<T> list, Class<T> type) {
		super(list, type);
	}

	/**
	 * Builds the empty node that getCopy fills, keeping the element type and maxLength.
	 */
	@Override
	protected ListNode<T> createListNode() {
		return new ListNode<>(this.type, this.maxLength);
	}

	@Override
	protected void repair(T copy, T element, InjectionSpec note) {
		note.repair(this, copy, element);
	}
}
