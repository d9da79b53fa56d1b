/*
 * Finds the newest launcher jar in two places: the folder holding the bootstrap jar and the user's
 * download folder. It picks one of them, loads it in its own class loader and calls its main
 * method with the original arguments. Version order comes from LauncherFileName, and a downloaded
 * jar wins unless the installed one is strictly newer. If no jar is found, or the jar cannot be
 * loaded or invoked, a dialog shows the error and the JVM exits with status 1.
 */
package ch.bellevo.bootstrap;

import static ch.bellevo.bootstrap.util.Const.singleQuoted;

import ch.bellevo.bootstrap.util.LauncherFileName;
import ch.bellevo.bootstrap.util.Logging;
import ch.bellevo.bootstrap.util.VersionProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Main {

  static final String LAUNCHER_MAIN_CLASS = "ch.bellevo.launcher.MainJava";
  static final String LAUNCHER_MAIN_METHOD = "main";
  static final String BOOTSTRAP_VERSION_PROPERTY = "bootstrap.version";
  static final String BOOTSTRAP_JAR_FILE_PROPERTY = "bootstrap.jarFile";
  static final String LAUNCHER_BINARY_NAME_PROPERTY = "launcher.binaryName";

  public static void main(String[] args) {
    Logger logger = Logging.getLogger();
    logger.log(Level.INFO, "Bootstrap started");

    // "Installed" means the folder the running bootstrap jar itself sits in.
    Path installedJar = findLatestLauncherJar(Environment.getJarPath().getParent());
    Path downloadedJar = findLatestLauncherJar(Environment.getDownloadedJarDirectory());

    if(downloadedJar == null && installedJar == null) {
      abortWithDialog("Could not find launcher jar in launcher installation path and downloaded directory. \n\n" +
        "Download directory: " + singleQuoted(Environment.getDownloadedJarDirectory()) +
        "\n" +
        "Launcher installation path: " + singleQuoted(Environment.getInstalledJarDir()));
      return;
    }
    Path jarToUse;
    // On a version tie the downloaded jar is used. For example, downloaded 1.2.0-5 and installed
    // 1.2.0 picks the installed jar, because a version without a build number ranks higher.
    if(downloadedJar == null) {
      jarToUse = installedJar;
      logger.log(Level.INFO, "Using launcher jar from launcher installation path, because no jar in downloaded jar folder: " + singleQuoted(Environment.getDownloadedJarDirectory()));
    } else if(installedJar != null && isInstalledJarNewer(downloadedJar, installedJar)) {
      jarToUse = installedJar;
      logger.log(Level.INFO, "Using launcher jar from launcher installation path, because downloaded version is older. Downloaded jar: " + singleQuoted(downloadedJar));
    } else {
      jarToUse = downloadedJar;
      logger.log(Level.INFO, "Using launcher jar from download directory: " + singleQuoted(downloadedJar));
    }

    try {
      // A null parent keeps the launcher's classes from resolving against the bootstrap's own
      // class path, so only the JVM's bootstrap loader is consulted before the jar.
      ClassLoader classLoader = new URLClassLoader(
        new URL[]{jarToUse.toUri().toURL()},
        null
      );

      // Passing true runs the class's static initializers here, before the system properties below
      // are set, so those initializers cannot see them.
      Class<?> clazz = Class.forName(LAUNCHER_MAIN_CLASS, true, classLoader);
      Method method = clazz.getMethod(LAUNCHER_MAIN_METHOD, String[].class);
      // These properties are set just before the call so the launcher's main can read them at
      // startup.
      System.setProperty(LAUNCHER_BINARY_NAME_PROPERTY, Environment.getProcessCommandOrEmpty());
      System.setProperty(BOOTSTRAP_VERSION_PROPERTY, VersionProvider.getVersion());
      System.setProperty(BOOTSTRAP_JAR_FILE_PROPERTY, Environment.getJarPathOrEmpty());
      // The cast to Object passes args as the single String[] argument instead of spreading it as
      // varargs.
      method.invoke(null, (Object) args);

      // This runs only after the launcher's main has returned normally.
      logger.log(Level.INFO, "Launcher invoked successfully via classloader using jar: " + singleQuoted(jarToUse));
    } catch (MalformedURLException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
             InvocationTargetException e) {
      // An exception thrown inside the launcher's main arrives here wrapped in
      // InvocationTargetException.
      abortWithDialog("Could not instantiate launcher main-class from jar:\n" + singleQuoted(jarToUse) +
        "\n\n" +
        "Error message:\n" +
        e.getMessage());
    }
  }


  /**
   * Returns true only when the installed version is strictly higher; equal versions return false.
   */
  private static boolean isInstalledJarNewer(@NotNull Path downloadedJar, @NotNull Path installedJar) {
    LauncherFileName downloaded = new LauncherFileName(downloadedJar.toFile());
    LauncherFileName installed = new LauncherFileName(installedJar.toFile());
    return downloaded.isSmaller(installed);
  }

  /**
   * The dialog blocks until the user dismisses it, and then the JVM exits with status 1.
   */
  private static void abortWithDialog(String message) {
    Logging.getLogger().log(Level.SEVERE, message);
    JOptionPane.showMessageDialog(null, message);
    System.exit(1);
  }

  @Nullable
  private static Path findLatestLauncherJar(@Nullable Path directory) {
    if (directory == null) {
      return null;
    }
    File[] files = directory.toFile().listFiles((dir, name) ->
      name.startsWith(LauncherFileName.LAUNCHER_JAR_PREFIX) && name.endsWith(LauncherFileName.LAUNCHER_JAR_ENDING)
    );

    if (files == null || files.length == 0) {
      return null;
    } else {
      return Arrays.stream(files)
        .filter(file -> !file.getName().equalsIgnoreCase("launcher-all.jar"))
        .map(LauncherFileName::new)
        .filter(LauncherFileName::isValid)
        .max(Comparator.naturalOrder())
        .map(it -> it.getFile().toPath()).orElse(null);
    }
  }
}
