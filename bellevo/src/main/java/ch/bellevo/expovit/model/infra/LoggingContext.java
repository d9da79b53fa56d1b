/*
 * Collects log lines in insertion order and joins them into one text.
 */
package ch.bellevo.expovit.model.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * Collect messages for later display/logging.
 */
public class LoggingContext {

    private final List<String> logs = new ArrayList<>();

    public void log(String log) {
        logs.add(log);
    }

    public String getMessage() {
        StringBuilder result = new StringBuilder();
        for (String current : logs) {
            // Every message, the last one included, ends with a newline, and with no messages the
            // result is the empty string.
            result.append(current).append("\n");
        }
        return result.toString();
    }

    public boolean hasMessage() {
        return !logs.isEmpty();
    }

}
