/*
 * Checks how the bootstrap picks and runs a launcher jar from the download folder under user.home.
 * One test runs in this JVM and checks the chosen version and the system properties the bootstrap
 * sets. The other runs a child JVM with no jars, records the dialog's message and checks the exit
 * code.
 */
package ch.bellevo.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @TempDir
    Path home;

    /** Of the jars in the download folder, the newest valid one is loaded and started. */
    @Test
    void startsTheNewestValidLauncherJar() throws Exception {
        Path jars = home.resolve(".bellevo/launcher/jars");
        Files.createDirectories(jars);
        // Traps for the ordering: 1.10.0 must beat 1.9.9 and 1.2.0 by number, not by text, and
        // 1.10.0 must beat 1.10.0-3. Names that are not plain versions are included too.
        for (String version : new String[]{"1.2.0", "1.10.0-3", "1.10.0", "1.9.9", "x.y", "1.10.0-1-2"}) {
            writeLauncherJar(jars.resolve("launcher-all-" + version + ".jar"), version);
        }
        // An unversioned launcher-all.jar is present too and must not be the one chosen.
        writeLauncherJar(jars.resolve("launcher-all.jar"), "unversioned");
        String oldHome = System.getProperty("user.home");
        // user.home is process-wide, so it is set only around the call and restored in finally.
        System.setProperty("user.home", home.toString());
        try {
            // The chosen jar's main runs in this JVM, so the property it sets can be read
            // afterwards.
            Main.main(new String[0]);
        } finally {
            System.setProperty("user.home", oldHome);
        }
        // without a build number, 1.10.0 ranks above 1.10.0-3
        assertEquals("1.10.0", System.getProperty("test.launched"));
        assertEquals("1.0.0", System.getProperty(Main.BOOTSTRAP_VERSION_PROPERTY));
        // The bootstrap runs from the classes folder here, not from a jar.
        assertTrue(System.getProperty(Main.BOOTSTRAP_JAR_FILE_PROPERTY).endsWith("classes"));
        assertTrue(System.getProperty(Main.LAUNCHER_BINARY_NAME_PROPERTY).contains("java"));
        // The log lands in expovit/log under the home folder and names the jar that was chosen.
        assertTrue(Files.readString(home.resolve("expovit/log/bootstrap.log")).contains("launcher-all-1.10.0.jar"));
    }

    /** With no launcher jar anywhere, a dialog names both folders and the process ends with 1. */
    @Test
    void noLauncherJarShowsDialogAndExitsWithOne() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The paths are relative, so the test needs the module folder as working directory.
        String classPath = "target/classes" + File.pathSeparator + "target/test-classes";
        // A child JVM is used because this test needs the process's own exit code, and ending the
        // process here would stop the test JVM.
        Process process = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", classPath, DialogClosingMain.class.getName())
            .redirectErrorStream(true).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.exitValue(), output);
        assertTrue(output.contains("DIALOG: Could not find launcher jar"), output);
        assertTrue(output.contains("Download directory: '" + home.resolve(".bellevo/launcher/jars") + "'"), output);
        // Run from target/classes, the bootstrap reports the target folder as its installation
        // path.
        assertTrue(output.contains("Launcher installation path: '" + Path.of("target").toAbsolutePath() + "'"), output);
    }

    /** Starts the bootstrap and, like a user, reads and closes each message dialog it opens. */
    public static class DialogClosingMain {
        public static void main(String[] args) {
            // Each message dialog is printed and disposed as soon as it opens, so the dialog's
            // wait ends and the bootstrap goes on to its exit.
            Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
                if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog dialog) {
                    // The first component of the dialog's content pane is taken as its
                    // JOptionPane.
                    JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                    System.out.println("DIALOG: " + pane.getMessage());
                    dialog.dispose();
                }
            }, AWTEvent.WINDOW_EVENT_MASK);
            Main.main(args);
        }
    }

    /** A launcher jar whose main class records which version was started. */
    private void writeLauncherJar(Path jar, String version) throws IOException {
        // Each version has its own source and class folders, so the compiled classes cannot
        // overwrite one another.
        Path source = home.resolve("src-" + version + "/ch/bellevo/launcher/MainJava.java");
        Files.createDirectories(source.getParent());
        // Each jar's main class records its own version in the test.launched property.
        Files.writeString(source, "package ch.bellevo.launcher; public class MainJava { public static void main(String[] a) {"
            + " System.setProperty(\"test.launched\", \"" + version + "\"); } }");
        Path classes = home.resolve("classes-" + version);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
        // The jar holds only the class, with no manifest.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("ch/bellevo/launcher/MainJava.class"));
            out.write(Files.readAllBytes(classes.resolve("ch/bellevo/launcher/MainJava.class")));
            out.closeEntry();
        }
    }
}
