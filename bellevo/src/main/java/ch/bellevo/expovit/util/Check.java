/*
 * Static assertion and failure helpers. Every fail and fatal variant throws and never returns; the
 * RuntimeException return type lets callers write throw Check.fail(e) so the compiler sees the
 * path end. Assertions join their message parts with spaces and throw an unchecked exception when
 * the condition is not met.
 */
package ch.bellevo.expovit.util;

import javax.swing.SwingUtilities;

public class Check {

	public static RuntimeException fatal(Throwable t) {
		throw new FatalException(t);
	}

	public static RuntimeException fatal(Throwable t, Object... message) {
		throw new FatalException(createMessage(message), t);
	}

	public static RuntimeException fatal(Object... message) {
		throw new FatalException(createMessage(message));
	}

	public static RuntimeException fail(Throwable t) {
		throw new RuntimeException(t);
	}

	public static RuntimeException fail(Throwable t, Object... message) {
		throw new RuntimeException(createMessage(message), t);
	}

	public static RuntimeException fail(Object... message) {
		throw new RuntimeException(createMessage(message));
	}

	public static void assertTrue(boolean condition, Object... messages) {
		if (!condition) {
			// The joined message is passed as a single part, so createMessage returns it
			// unchanged.
			fail(createMessage(messages));
		}
	}

	public static void assertFalse(boolean condition, Object... messages) {
		if (condition) {
			fail(createMessage(messages));
		}
	}

	public static void assertNull(Object obj) {
		if (obj != null) {
			fail("null expected but was " + obj);
		}
	}

	public static void assertNotNull(Object obj) {
		assertNotNull(obj, "object is null");
	}

	public static void assertNotNull(Object obj, Object... messages) {
		if (obj == null) {
			fail(createMessage(messages));
		}
	}

	/**
	 * A null array gives an empty string, and a null part is appended as "null". For example, the
	 * parts "x" and 3 give "x 3".
	 */
	public static String createMessage(Object[] message) {
		if (message == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < message.length; ++i) {
			if (i != 0) {
				result.append(" ");
			}
			result.append(message[i]);
		}
		return result.toString();
	}

	public static void equals(Object expected, Object actual) {
		// Calls equals on expected, so expected must not be null; a null actual simply fails.
		if (!expected.equals(actual)) {
			fail(expected + " != " + actual);
		}
	}

	public static RuntimeException illegalState() {
		throw new IllegalStateException();
	}

	public static void assertEquals(Object o1, Object o2) {
		if (!o1.equals(o2)) {
			fail(o1, "expected but was", o2);
		}
	}

	public static void assertSame(Object o1, Object o2) {
		if (o1 != o2) {
			fail(o1, " != ", o2);
		}
	}

	public static void assertNotSame(Object o1, Object o2) {
		if (o1 == o2) {
			fail(o1, " == ", o2);
		}
	}

	public static void checkEDT() {
		Check.assertTrue(SwingUtilities.isEventDispatchThread(), "not inside EDT but ", Thread.currentThread().getName());
	}

	public static RuntimeException unsupportedOperation() {
		return fail("unsupported operation");
	}

}
