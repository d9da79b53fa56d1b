package ch.bellevo.bootstrap.util;

import java.io.InputStream;
import java.util.Properties;

public class VersionProvider {

    /**
     * The bootstrap's version from version.properties at the root of its jar.
     */
    public static String getVersion() {
        try (InputStream in = VersionProvider.class.getResourceAsStream("/version.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("version", "<version>");
        } catch (Exception e) {
            return "<version>";
        }
    }
}
