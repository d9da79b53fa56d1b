package ch.bellevo.expovit.util.disposable;

/**
 * Something that holds on to a registration or resource until it is disposed.
 */
public interface IDisposable {

	/**
	 * Disposing a ListenerList registration twice is harmless; the second removal finds nothing.
	 */
	void dispose();
}
