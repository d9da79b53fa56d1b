package ch.bellevo.expovit.util;

public class ThreadUtil {

	/**
	 * Sleeps for the given milliseconds; an interrupt ends the sleep early and is kept on the thread.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, since catching the exception cleared it.
			Thread.currentThread().interrupt();
		}
	}
}
