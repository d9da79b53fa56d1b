/*
 * Turns proxy port text into a port string by keeping its digits only, and falls back to the
 * default 8080 when nothing usable remains.
 */
package ch.bellevo.expovit.model.config.conf.options;

import ch.bellevo.expovit.model.infra.node.IStringNodeValidator;

public class ProxyHttpPortValidator implements IStringNodeValidator {

    public static final String defaultProxyPort = "8080";

    @Override
    public String validate(String input, String oldValue) {
        String digits = input.replaceAll("\\D", "");
        // Worked cases: "80a80" gives "8080", "443" stays "443", while "", "0" or "70000" all
        // return the default.
        if (digits.isEmpty() || digits.equals("0") || Integer.parseInt(digits) > 65535) {
            return defaultProxyPort;
        } else {
            return digits;
        }
    }

}
