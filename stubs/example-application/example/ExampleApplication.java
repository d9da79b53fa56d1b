/*
 * Stand-in for the application the launcher starts: the main jar of the example site. It writes
 * what it was started with to application-started.txt in the launcher's working directory (the
 * folder above its jars folder), then prints the line the launcher waits for.
 */
package example;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        Path jar = Path.of(ExampleApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path report = jar.getParent().getParent().resolve("application-started.txt");
        String text = "application: " + System.getProperty("example.application") + "\n"
            + "jvm arguments: " + ManagementFactory.getRuntimeMXBean().getInputArguments() + "\n"
            + "launcher.version: " + System.getProperty("launcher.version") + "\n"
            + "java.net.useSystemProxies: " + System.getProperty("java.net.useSystemProxies") + "\n"
            + "java.library.path: " + System.getProperty("java.library.path") + "\n"
            + "class path: " + System.getProperty("java.class.path") + "\n";
        Files.writeString(report, text);
        System.out.print(text);
        System.out.println("ExpoVit UI ready.");
    }
}
