/*
 * Checks that a ListenerList lets a listener dispose its own registration during forEach, and that
 * Disposables disposes every registration it was given.
 */
package ch.bellevo.expovit.util.disposable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerListTest {

	@Test
	void listenerMayBeRemovedWhileTheListIsNotified() {
		ListenerList<Runnable> listeners = new ListenerList<>();
		List<String> calls = new ArrayList<>();
		// A one-element array lets the lambda reach its own registration, which only exists once
		// add has returned.
		IDisposable[] first = new IDisposable[1];
		first[0] = listeners.add(() -> {
			calls.add("first");
			first[0].dispose();
		});
		listeners.add(() -> calls.add("second"));

		// The first pass runs both listeners and the first one removes itself, so the second pass
		// runs only "second".
		listeners.forEach(Runnable::run);
		listeners.forEach(Runnable::run);

		assertEquals(List.of("first", "second", "second"), calls);
	}

	@Test
	void disposablesDisposeEveryRegistration() {
		ListenerList<Runnable> listeners = new ListenerList<>();
		Disposables disposables = new Disposables();
		disposables.add(listeners.add(() -> {}));
		disposables.add(listeners.add(() -> {}));

		disposables.dispose();

		// Once both registrations are disposed, the list has nothing left to iterate.
		assertEquals(false, listeners.iterator().hasNext());
	}
}
