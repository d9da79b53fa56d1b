package ch.bellevo.expovit.service.config;

import ch.bellevo.expovit.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class FileEnvironment {



	public static final String EXPOVIT = "expovit";
	public static final String EXAMPLE_CONTENT = "Passar-ExampleContent";
	public static final String LEGACY_EXAMPLE_CONTENT = "ExampleContent";

	/**
	 * Values:
	 * - true: use new config dir under %APPDATA%/expovit
	 * - false: use old config dir under home/expovit
	 *
	 * The default is the old dir for existing setups. We switch to the new one
	 * after migrating the config dir, or when the new dir already exists.
	 */
	private static boolean useRoamingDir;

	static {
		setLocalConfigDir();
	}

	private static File getRoamingDir() {
		String profile = System.getenv("APPDATA");
		if (profile == null) {
			return null;
		}
		return new File(profile);
	}

	/**
	 * If APPDATA is missing, useRoamingDir stays false, so getRoamingDir is never null here.
	 */
	public static File getLocalConfigDir() {
		if (useRoamingDir) {
			return new File(getRoamingDir(), EXPOVIT);
		} else {
			return getOldLocalConfigDir();
		}
	}

	public static File getPreferencesDir() {
		return getLocalConfigDir();
	}


	private static File getOldLocalConfigDir() {
		File result = new File(getUserHome(), EXPOVIT);
		FileUtil.bestEffortMkdirs(result);
		return result;
	}

	private static File getUserHome() {
		File home = new File(System.getProperty("user.home"));
		if (home.exists()) {
			return home;
		}
		return new File(System.getenv("USERPROFILE"));
	}

	public static File getDefaultRootDir() {
		return new File(getLocalConfigDir(), EXAMPLE_CONTENT);
	}

	/**
	 * The example content dir under its older name, so setups that still have it can find it.
	 */
	public static File getLegacyDefaultRootDir() {
		return new File(getLocalConfigDir(), LEGACY_EXAMPLE_CONTENT);
	}


	private static void setLocalConfigDir() {
		File newDir = getRoamingDir();
		if (newDir == null) {
			useRoamingDir = false;
			return;
		}
		File newExpovitDir = new File(newDir, EXPOVIT);
		if (newExpovitDir.exists()) {
			useRoamingDir = true;
			return;
		}
		try {
			useRoamingDir = migrateLocalConfigDir(newExpovitDir);
		} catch (Exception e) {
			useRoamingDir = false;
		}
	}

	/**
	 * Copies the old contents into the new dir before reporting success. If the copy throws, the
	 * caller falls back to the old dir, but the partly filled new dir stays, and its presence
	 * selects it on the next start.
	 */
	private static boolean migrateLocalConfigDir(File newExpovitDir) throws IOException {
		if (!FileUtil.bestEffortMkdirs(newExpovitDir)) {
			return false;
		}
		if (getOldLocalConfigDir().getCanonicalPath().equals(newExpovitDir.getCanonicalPath())) {
			// paths are the same: do not move the dir
			return false;
		}
		// copy rather than move, so the old dir stays intact
		FileUtil.recursiveCopy(getOldLocalConfigDir(), newExpovitDir);
		return true;
	}
}
