package ch.bellevo.expovit.util.disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects disposables so that an owner can dispose all of them at once.
 */
public class Disposables implements IDisposable {

	private final List<IDisposable> disposables = new ArrayList<>();

	public void add(IDisposable disposable) {
		disposables.add(disposable);
	}

	@Override
	public void dispose() {
		// Disposed in the order added; if one throws, the rest stay undisposed and the list is
		// kept.
		for (IDisposable disposable : disposables) {
			disposable.dispose();
		}
		// Cleared so a second dispose does nothing.
		disposables.clear();
	}
}
