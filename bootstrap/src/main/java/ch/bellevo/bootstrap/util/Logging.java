package ch.bellevo.bootstrap.util;

import ch.bellevo.bootstrap.Environment;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Logging {

    private static Logger logger;

    /**
     * The bootstrap's logger, appending to bootstrap.log; when that file cannot be opened it logs
     * to the console only.
     */
    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger("ch.bellevo.bootstrap");
            try {
                FileHandler handler = new FileHandler(Environment.getLogPath(), true);
                handler.setFormatter(new SimpleFormatter());
                logger.addHandler(handler);
            } catch (IOException e) {
                logger.warning("Cannot open bootstrap log file: " + e.getMessage());
            }
        }
        return logger;
    }
}
