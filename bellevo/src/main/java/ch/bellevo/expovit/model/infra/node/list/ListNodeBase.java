/*
 * Keeps an ordered list of ListEntry children inside the model tree. Insertions, removals and
 * moves keep each entry's parent link in step and fire a ListChanged event. Removals also subtract
 * the entry's errors from this node's count. Each event goes first to listeners registered with
 * addListChangeListener, then to ModelNode's own fireEvent. getCopy fills the node from
 * createListNode with entry copies, and inject and cumulate append entries taken from another list
 * node.
 */
package ch.bellevo.expovit.model.infra.node.list;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.InjectionSpec;
import ch.bellevo.expovit.model.infra.event.IChangeInfo;
import ch.bellevo.expovit.model.infra.event.IChangeListener;
import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ListNodeBase<T extends ListNodeBase<T,E>, E extends ListEntry<E>>
	extends ModelNode<T> implements Iterable<E> {

	/**
	 * Not final, because the list constructor adopts the caller's List object itself, so later
	 * changes go into that object.
	 */
	protected List<E> list = new ArrayList<>();
	protected final Class<E> type;
	/**
	 * Null means no limit; the one-argument and list constructors leave it null.
	 */
	@Nullable
	protected Integer maxLength;
	private final ListenerList<IChangeListener> listChangeListeners = new ListenerList<>();

	public ListNodeBase(Class<E> type, Integer maxLength) {
		this.type = type;
		this.maxLength = maxLength;
	}

	public ListNodeBase(Class<E> type) {
		this.type = type;
	}

	public ListNodeBase(List<E> list, Class<E> type) {
		this.list = list;
		this.type = type;
	}

	public Class<E> getType() {
		return type;
	}

	public void add(E element) {
		add(list.size(),element);
	}

	public void add(int index, E element) {
		// The parent is set before insertion and the event, so listeners already see the entry
		// attached.
		element.setParent(this);
		list.add(index,element);
		fireEvent(new ListElementAdded(index, element));
	}

	public void remove(E obj) {
		// The index is taken before removal so the event reports where the entry was;
		// Check.assertTrue fails if the entry was not in the list.
		int index = list.indexOf(obj);
		Check.assertTrue(list.remove(obj));
		obj.setParent(null);
		fireEvent(new ListElementRemoved(index));
		removeError(obj);
	}

	private void removeError(INode<?> node) {
		// Takes the detached entry's errors out of this node's count; for example, an entry with 3
		// errors lowers it by 3.
		if (node.getErrorInfo().hasError()) {
			decrementErrorCount(node.getErrorInfo().errorCount());
		}
	}

	public E remove(int row) {
		// Same steps as remove(E) but by position; an out-of-range row throws from the list before
		// any parent or event change.
		E result = list.remove(row);
		result.setParent(null);
		fireEvent(new ListElementRemoved(row));
		removeError(result);
		return result;
	}

	@Override
	public void printField(Node node, IXMLWriter writer, String tagName)
			throws Exception {
		Element listNode = printModelNode(node, writer, tagName);
		listElements(listNode, this, writer);
	}

	private void listElements(Node parent, ListNodeBase<T,E> list, IXMLWriter writer)
			throws Exception {
		if (list.isEmpty()) {
			return;
		}
		// Every entry is written under the simple class name of the first entry, for example
		// "Item" for an Item. An empty list writes only its own element.
		String simpleName = list.get(0).getClass().getSimpleName();
		for (ListEntry<E> element : list) {
			element.printField(parent, writer, simpleName);
		}
	}

	@Override
	@NotNull
	public Iterator<E> iterator() {
		return list.iterator();
	}

	public E get(int pos) {
		return list.get(pos);
	}

	public E getFirst() {
		return list.getFirst();
	}

	@Override
	public String toString() {
		return list.toString();
	}

	public int size() {
		return list.size();
	}

	public int indexOf(E element) {
		return list.indexOf(element);
	}

	public Stream<E> stream() {
		return list.stream();
	}

	@Override
	public T getCopy(ModelNode<?> parent) {
		return getCopy(parent, item -> true);
	}

	public T getCopy(ModelNode<?> parent, Predicate<E> predicate) {
		// Copies go through add, so each gets the new node as parent and fires an event there. For
		// example, five entries with two passing the predicate give a two-entry copy.
		T other = createListNode();
		completeCopy(other, parent);
		for (E orig : list) {
			if (predicate.test(orig)) {
				other.add(orig.getCopy(other));
			}
		}
		other.maxLength = this.maxLength;
		return other;
	}

	protected abstract T createListNode();

	@Override
	public void apply(T other) {
	}

	@Override
	public boolean isEqual(T other) {
		// Always throws, so list nodes cannot be compared through isEqual.
		throw Check.fail("equals() is not supported for ListNodes");
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public void traverse(ITraversal traversal) {
		traversal.visit(this);
		for (E element : list) {
			element.traverse(traversal);
		}
	}

	public String getPath(E child) {
		// A child at index 1 gives this node's path followed by "[1]"; a child not in the list
		// gives "[-1]".
		return getPath() + getChildNumber(child);
	}

	private String getChildNumber(E child) {
		int index = list.indexOf(child);
		return "[" + index + "]";
	}

	public E getLastItem() {
		Check.assertFalse(isEmpty(), "getLastItem not possible on empty list");
		return list.getLast();
	}

	@Override
	public void inject(T other, InjectionSpec note) {
		// Apart from the uninitialized case, a disabled source leaves this node's enabled flag as
		// it is.
		if (note.useUninitialized() || other.isEnabled()) {
			setEnabled(other.isEnabled());
		}
		for (E otherEntry : other) {
			@SuppressWarnings("unchecked")
			E copy = (E)otherEntry.getCopy(null);
			repair(copy, otherEntry, note);
			add(copy);
		}
	}

	protected void repair(E copy, E element, InjectionSpec note) {
		note.repair(this, copy, element);
	}

	/**
	 * Removes the entries one by one from the end, so each removal fires its event, clears the
	 * parent link and takes back the entry's errors.
	 */
	public void clear() {
		while (!list.isEmpty()) remove(list.size() - 1);
	}

	/**
	 * Lists with fewer than two elements are left alone, and so is the last element, which has
	 * nowhere further down to go.
	 */
	public void moveDown(E selected) {
		if (list.size() < 2) {
			return;
		}
		int index = list.indexOf(selected);
		Check.assertTrue(index != -1,"element to move not in list " + selected);
		if (index == list.size() - 1) return;
		// For example, [A, B, C] with B selected becomes [A, C, B] and fires a move from 1 to 2.
		// Parent links and errors stay untouched because the entry remains in the list.
		list.remove(index);
		list.add(index + 1, selected);
		fireEvent(new ListElementMoved(selected, index, index + 1));
	}

	/**
	 * The first element has nowhere further up to go and is left where it is.
	 */
	public void moveUp(E selected) {
		if (list.size() < 2) {
			return;
		}
		int index = list.indexOf(selected);
		Check.assertTrue(index != -1, "element to move not in list " + selected);
		if (index == 0) return;
		// For example, [A, B, C] with C selected becomes [A, C, B], a move from 2 to 1.
		list.remove(index);
		list.add(index - 1, selected);
		fireEvent(new ListElementMoved(selected, index, index - 1));
	}

	@Override
	public void cumulate(T other) {
		// The entries themselves are added, not copies, so add re-parents each one to this list.
		for (E element : other) {
			add(element);
		}
	}

	public boolean validateSizeConstraint() {
		if (maxLength == null) {
			return true;
		}
		// With maxLength 3, four entries give false and three give true.
		return list.size() <= maxLength;
	}

	public String getMaxElementsString() {
		return maxLength == null ? "undefined" : maxLength.toString();
	}

	public @Nullable Integer getMaxLength() {
		return maxLength;
	}

	public IDisposable addListChangeListener(IChangeListener l) {
		return getListChangeListeners().add(l);
	}

	private ListenerList<IChangeListener> getListChangeListeners() {
		return listChangeListeners;
	}

	@Override
	public void fireEvent(IChangeInfo info) {
		// Any event fired on this node reaches the list listeners first, then ModelNode's
		// handling.
		notifyListChangeListeners(info);
		super.fireEvent(info);
	}

	private void notifyListChangeListeners(IChangeInfo info) {
		for (IChangeListener listener : this.listChangeListeners) {
			listener.changed(this, info);
		}
	}
}
