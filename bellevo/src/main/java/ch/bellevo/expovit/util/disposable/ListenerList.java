package ch.bellevo.expovit.util.disposable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the order they were added. Iterating works on a snapshot, so a listener may be
 * added or removed while the list is being notified.
 */
public class ListenerList<T> implements Iterable<T> {

	private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Disposing the result removes the listener again.
	 */
	public IDisposable add(T listener) {
		listeners.add(listener);
		// remove drops only the first equal entry, so a listener added twice needs two disposals
		// to be gone completely.
		return () -> listeners.remove(listener);
	}

	@Override
	public Iterator<T> iterator() {
		// The iterator walks a snapshot and does not support remove.
		return listeners.iterator();
	}
}
