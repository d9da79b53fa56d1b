/*
 * Tests three node behaviours. Errors set on a port node and on its host are counted together at
 * the host and removed apart. Moving the first entry up or the last entry down leaves a two-entry
 * list as it was. An epoch-millisecond timestamp is turned into a date string.
 */
package ch.bellevo.expovit.model.infra.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.config.conf.options.ProxyHost;
import ch.bellevo.expovit.model.infra.NodeFactory;
import ch.bellevo.expovit.model.infra.node.list.ListNode;
import ch.bellevo.expovit.service.validate.ErrorMarker;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelNodesTest {

	public static class Entry extends ListEntry<Entry> {
	}

	/**
	 * JUnit builds a new instance for each test, so each test starts from a fresh configuration
	 * with no errors set.
	 */
	private final ProxyHost host = NodeFactory.create(ProxyConfiguration.class).getProxyInfo().getProxyHost();
	private final StringNode port = host.getHttpPort();

	@Test
	void ownErrorAndDescendantErrorAreCountedApart() {
		port.setError(new ErrorMarker("port", port, "bad port"));
		host.setError(new ErrorMarker("host", host, "bad host"));
		assertEquals(2, host.getErrorInfo().errorCount());

		port.removeError();
		assertEquals(1, host.getErrorInfo().errorCount());
		assertEquals("bad host", host.getErrorInfo().message());

		host.removeError();
		port.setError(new ErrorMarker("port", port, "bad port"));
		// the host's marker only came from the port, so there is no own error to remove
		host.removeError();
		// The count of one is the port's error as seen from the host, since the host holds none of
		// its own.
		assertEquals(1, host.getErrorInfo().errorCount());
		port.removeError();
		assertFalse(host.getErrorInfo().hasError());
	}

	@Test
	void entriesAtTheEndsStayWhenMovedFurther() {
		ListNode<Entry> list = new ListNode<>(Entry.class);
		Entry first = new Entry();
		Entry last = new Entry();
		list.add(first);
		list.add(last);

		list.moveDown(last);
		list.moveUp(first);
		assertEquals(List.of(first, last), list.stream().toList());
	}

	@Test
	void timestampBeforeNoonOnTheFirstGivesTheLastDayOfThePreviousMonth() {
		long millis = ZonedDateTime.of(2021, 3, 1, 8, 0, 0, 0, ZoneId.of("Europe/Zurich")).toInstant().toEpochMilli();
		// 08:00 in Zurich on 1 March 2021 is 07:00 UTC, passed as a millisecond string; the
		// expected date is the day before.
		assertEquals("2021-02-28", new EdecDateNode(Long.toString(millis)).getValue());
	}
}
