/*
 * Checks that the text model over the proxy HTTP port node cuts typed and pasted text to the
 * field's length, and that the node's validator cleans what it stores.
 */
package ch.bellevo.expovit.ui.pm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.infra.NodeFactory;
import ch.bellevo.expovit.model.infra.node.StringNode;

import org.junit.jupiter.api.Test;

class StringPmTest {

	private final StringNode port = NodeFactory.create(ProxyConfiguration.class).getProxyInfo().getProxyHost().getHttpPort();

	@Test
	void typedAndPastedTextStaysWithinTheFieldsMaximum() throws Exception {
		StringPm pm = new StringPm(port);
		assertEquals("8080", pm.getText(0, pm.getLength()));

		// The results show a five-character limit: "8080" has room for one more character, so only
		// the "1" of "12" is kept.
		pm.insertString(4, "12", null);
		assertEquals("80801", pm.getText(0, pm.getLength()));

		// Removing the first two characters leaves "801", so only "12" of the pasted text fits,
		// giving "12801".
		pm.replace(0, 2, "123456789", null);
		assertEquals("12801", pm.getText(0, pm.getLength()));
	}

	@Test
	void portValidatorKeepsDigitsAndFallsBackToTheDefaultPort() {
		// Each pair is raw input and stored value. Non-digits and surrounding spaces are dropped,
		// while 0, 70000 and text with no digits all give 8080.
		String[][] cases = {{"31a28", "3128"}, {" 443 ", "443"}, {"0", "8080"}, {"70000", "8080"}, {"proxy", "8080"}};
		for (String[] c : cases) {
			port.setValue(c[0]);
			assertEquals(c[1], port.getValue(), c[0]);
		}
	}
}
