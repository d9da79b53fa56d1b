package ch.bellevo.expovit.util;

/**
 * Thrown by the fatal variants of Check for errors the application cannot recover from.
 */
public class FatalException extends RuntimeException {

	/**
	 * Unchecked, so callers need no throws clause to let it pass.
	 */
	public FatalException(Throwable cause) {
		super(cause);
	}

	public FatalException(String message, Throwable cause) {
		super(message, cause);
	}

	public FatalException(String message) {
		super(message);
	}
}
