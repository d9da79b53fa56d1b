/*
 * Runs a separate JVM with user.home and APPDATA pointed at temporary folders. It checks that the
 * config folder resolves to expovit under APPDATA, and that a settings file already in the home
 * folder's expovit folder ends up there with its content.
 */
package ch.bellevo.expovit.service.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigServiceTest {

	/** Settings kept in the home folder move along when an APPDATA folder is first used. */
	@Test
	void settingsInTheHomeFolderMoveToANewAppDataFolder(@TempDir Path dir) throws Exception {
		Path home = dir.resolve("home");
		Path appData = dir.resolve("appdata");
		Files.createDirectories(home.resolve("expovit"));
		Files.createDirectories(appData);
		Files.writeString(home.resolve("expovit/ProxyConfiguration.xml"), "<ProxyConfiguration/>");

		// A child process is needed because APPDATA can only be set for a new process; the class
		// path assumes the test runs from the module folder with compiled classes under target.
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		String classPath = "target/classes" + File.pathSeparator + "target/test-classes";
		ProcessBuilder builder = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", classPath, PrintConfigDir.class.getName())
			.redirectErrorStream(true);
		builder.environment().put("APPDATA", appData.toString());
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes()).trim();
		assertEquals(0, process.waitFor(), output);

		assertEquals(appData.resolve("expovit").toString(), output);
		assertEquals("<ProxyConfiguration/>", Files.readString(appData.resolve("expovit/ProxyConfiguration.xml")));
	}

	public static class PrintConfigDir {
		public static void main(String[] args) {
			System.out.println(new ConfigService().getLogFolder().getParent());
		}
	}
}
