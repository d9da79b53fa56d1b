/*
 * Works out the file-system locations the bootstrap relies on: the user-level working and download
 * folders, the folder holding the running bootstrap jar, and a log file path. All methods are
 * static and read their inputs from JVM system properties, environment variables or the current
 * process. Nothing is cached, so every call looks these values up again.
 */
package ch.bellevo.bootstrap;

import ch.bellevo.bootstrap.util.Logging;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Environment {

  public static Path getDownloadedJarDirectory() {
    // The download folder sits beside the working folder, not inside it:
    // user.home/.bellevo/launcher/jars.
    return getWorkingDirectory().getParent().resolve("launcher").resolve("jars");
  }

  public static Path getWorkingDirectory() {
    return getUserHomeDir().resolve(".bellevo").resolve("expovit");
  }

  public static Path getUserHomeDir() {
    return Path.of(System.getProperty("user.home"));
  }

  public static Path getJarPath() {
    try {
      // The code-source location of Main is the jar or folder Main was loaded from. Turning it
      // into a URI first means percent-encoded characters such as spaces are decoded correctly.
      return Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    } catch (URISyntaxException e) {
      Logging.getLogger().severe("Failed to construct bootstrap.jar path: " + e.getMessage());
      throw new RuntimeException(e);
    }
  }

  public static Path getInstalledJarDir() {
    return getJarPath().getParent();
  }

  public static String getJarPathOrEmpty() {
    try {
      return Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    } catch (URISyntaxException e) {
      // An empty string is returned instead of throwing, so callers that only record the path can
      // keep going.
      return "";
    }
  }


  private static Path getLogDirectory() {
    // APPDATA, the Windows roaming profile, is used when it is set; otherwise logs go under the
    // user home directory.
    String profile = System.getenv("APPDATA");
    if(profile == null) {
      return Environment.getUserHomeDir();
    } else {
      return Path.of(profile);
    }
  }

  public static String getLogPath() {
    Path roamingDir = getLogDirectory();
    Path logDir = roamingDir.resolve("expovit").resolve("log");
    //noinspection ResultOfMethodCallIgnored
    logDir.toFile().mkdirs();
    Path logFile = logDir.resolve("bootstrap.log");
    return logFile.toString();
  }

  public static String getProcessCommandOrEmpty() {
    return ProcessHandle.current().info().command().orElse("");
  }
}
