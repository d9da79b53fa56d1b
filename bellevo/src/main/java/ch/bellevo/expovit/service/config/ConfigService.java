/*
 * Resolves the application's directories and files, and reads preferences, configurations and
 * proxy settings through the data service. The constructor decides once whether the local config
 * dir is expovit under APPDATA or under the user home, and migrates by copying when the APPDATA
 * dir is missing. Every local path derives from that choice or from the root folder stored in the
 * preferences. Each loaded object is cached on first access, and only the proxy configuration is
 * ever replaced and saved.
 */
package ch.bellevo.expovit.service.config;

import ch.bellevo.expovit.model.config.conf.Configuration;
import ch.bellevo.expovit.model.config.conf.PassarConfiguration;
import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.config.conf.license.LicenseInfo;
import ch.bellevo.expovit.model.config.pref.PassarPreferences;
import ch.bellevo.expovit.model.config.pref.Preferences;
import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.backend.jobs.JobUtil;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataService;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.FileUtil;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigService implements IConfigService {

	public static final String CONFIG = "config";

	public static final String LANGUAGE_FILE = "language.txt";
	public static final String EXPOVIT = "expovit";
	public static final String EXAMPLE_CONTENT = "ExampleContent";
	public static final String LOCK_FILE = "lock";
	public static final String VERSION_FILE = "version.txt";
	public static final String EXPORT = "export";
	public static final String IMPORT = "import";

	private final ListenerList<IConfigServiceListener> listeners = new ListenerList<>();

	/**
	 * These caches stay null until their getter first reads them, and they stay null after a
	 * failed read, so the next call reads again.
	 */
	private PassarPreferences passarPreferences;
	private Preferences edecPreferences;
	private PassarConfiguration passarConfiguration;
	private Configuration edecConfiguration;
	private ProxyConfiguration proxyConfiguration;

	/**
	 * Values:
	 * - true: use new config dir under %APPDATA%/expovit
	 * - false: use old config dir under home/expovit
	 *
	 * The default is the old dir for existing setups. We switch to the new one
	 * after migrating the config dir, or when the new dir already exists.
	 */
	private boolean useNewLocalConfigDir;

	public ConfigService() {
		// Must run before any path getter, because getLocalConfigDir depends on the flag set here.
		setLocalConfigDir();
	}

	/**
	 * Without APPDATA the old dir is used. An existing APPDATA/expovit is used directly. Otherwise
	 * migration decides, and any exception during migration falls back to the old dir.
	 */
	private void setLocalConfigDir() {
		File newDir = getRoamingDir();
		if (newDir == null) {
			useNewLocalConfigDir = false;
			return;
		}
		File newExpovitDir = new File(newDir, EXPOVIT);
		if (newExpovitDir.exists()) {
			useNewLocalConfigDir = true;
			return;
		}
		try {
			useNewLocalConfigDir = migrateLocalConfigDir(newExpovitDir);
		} catch (Exception e) {
			useNewLocalConfigDir = false;
		}
	}

	/**
	 * Returns true only when the new dir was created by this call and is not the same place as the
	 * old dir. The old dir's contents are copied into the new dir before switching.
	 */
	private boolean migrateLocalConfigDir(File newExpovitDir) throws IOException {
		// The caller has already checked that the dir does not exist, so false here means it could
		// not be created.
		if (!bestEffortMkdirs(newExpovitDir)) {
			return false;
		}
		// For example, if APPDATA and user.home resolve to the same folder, both candidates are
		// the same expovit dir and there is nothing to copy. Calling getOldLocalConfigDir also
		// creates the old dir as a side effect.
		if (getOldLocalConfigDir().getCanonicalPath().equals(newExpovitDir.getCanonicalPath())) {
			// paths are the same: do not move the dir
			return false;
		}
		FileUtil.recursiveCopy(getOldLocalConfigDir(), newExpovitDir);
		return true;
	}

	@Override
	public File getLogFilePath() {
		File dir = getLogFolder();
		// The launcher log folder is created up front so the returned file can be written. A
		// failed mkdirs is ignored.
		bestEffortMkdirs(dir);
		return new File(dir, "expovit-launcher.log");
	}

	@Override
	public File getLogFolder() {
		File configDir = getLocalConfigDir();
		return new File(configDir, "log");
	}

	private File getOldLocalConfigDir() {
		// Called on every old-dir lookup, so the dir is recreated if it was deleted.
		File result = new File(getUserHome(), EXPOVIT);
		bestEffortMkdirs(result);
		return result;
	}

	@Override
	public File getDefaultRootDir() {
		return new File(getLocalConfigDir(), EXAMPLE_CONTENT);
	}

	private File getRoamingDir() {
		String profile = System.getenv("APPDATA");
		if (profile == null) {
			return null;
		}
		return new File(profile);
	}

	private File getLocalConfigDir() {
		if (useNewLocalConfigDir) {
			// Re-reads APPDATA. This branch is only taken when APPDATA was set at construction.
			return new File(getRoamingDir(), EXPOVIT);
		} else {
			return getOldLocalConfigDir();
		}
	}

	@Override
	public File getLanguageFilePath() {
		return new File(getLocalConfigDir(), LANGUAGE_FILE);
	}

	@Override
	public String getUserName() {
		return System.getProperty("user.name");
	}

	private File getUserHome() {
		// Falls back to the USERPROFILE environment variable when the user.home directory does not
		// exist.
		File home = new File(System.getProperty("user.home"));
		if (home.exists()) {
			return home;
		}
		return new File(System.getenv("USERPROFILE"));
	}

	@Override
	public String getVersionString() {
		// Loads version.properties next to this class. A missing resource makes load fail on a
		// null stream, and that case, like any read error or missing key, yields the "<version>"
		// placeholder.
		try (InputStream in = getClass().getResourceAsStream("version.properties")) {
			Properties props = new Properties();
			props.load(in);
			String version = props.getProperty("version");
			if (version != null) {
				return version;
			} else {
				return "<version>";
			}
		} catch (Exception e) {
			return "<version>";
		}
	}

	private boolean bestEffortMkdirs(File dir) {
		// mkdirs returns false both when the dir already exists and when creation fails. Only
		// migrateLocalConfigDir looks at the result.
		return dir.mkdirs();
	}

	@Override
	public File getConfigDir(boolean readOnly) {
		// readOnly is inverted into createDir. Readers get the path without creating it, while
		// getConfigDir(false) creates root/config.
		return getDir(getRootDir(), CONFIG, !readOnly);
	}

	@Override
	public File getEdecConfigDir(boolean readOnly) {
		return getDir(getEdecRootDir(), CONFIG, !readOnly);
	}

	@Override
	public File getLockFilePath(Module module)  {
		// Each module has its own lock file inside its own dir, and getExportDir and getImportDir
		// always create that dir.
		switch (module) {
		case moduleExport: return new File(getExportDir(), LOCK_FILE);
		case moduleImport: return new File(getImportDir(), LOCK_FILE);
		default:
			throw new IllegalArgumentException("Unknown module: " + module);
		}
	}

	@Override
	public File getVersionFilePath() {
		// Uses the writable variant, so the config dir is created before the version file is
		// placed in it.
		return new File(getConfigDir(false), VERSION_FILE);
	}


	public File getExportDir() {
		return getDir(getRootDir(), EXPORT, true);
	}

	public File getImportDir() {
		return getDir(getRootDir(), IMPORT, true);
	}


	@Override
	public File getRootDir() {
		// Loads the preferences on first call. A configured root folder is used only if it is
		// initialized and still exists; otherwise the ExampleContent dir under the local config
		// dir is used.
		FileNode rootFolder = getPreferences().getRootFolder();
		if (rootFolder.isInitialized()) {
			File result = rootFolder.getValue();
			if (result.exists()) {
				return result;
			}
		}
		return getDefaultRootDir();
	}

	@Override
	public File getEdecRootDir() {
		// Same fallback rule as getRootDir, applied to the edec preferences.
		FileNode rootFolder = getEdecPreferences().getRootFolder();
		if (rootFolder.isInitialized()) {
			File result = rootFolder.getValue();
			if (result.exists()) {
				return result;
			}
		}
		return getDefaultRootDir();
	}


	@Override
	public File getTempDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}


	@Override
	public IDisposable add(IConfigServiceListener listener) {
		return listeners.add(listener);
	}


	public PassarPreferences getPreferences() {
		// On failure, Check.fail receives the read-only path of the preferences file, and the
		// field stays null so a later call retries the read.
		if (passarPreferences == null) {
			try {
				IDataService dataService = Services.get(IDataService.class);
				passarPreferences = dataService.readSync(DataFiles.passarPreferences);
			} catch (Exception e) {
				Check.fail(e, "Preferences.xml konnten nicht gelesen werden: " + JobUtil.getMasterDataPath(DataFiles.passarPreferences, true));
			}
		}
		return passarPreferences;
	}

	@Override
	public Preferences getEdecPreferences() {
		if (edecPreferences == null) {
			try {
				IDataService dataService = Services.get(IDataService.class);
				edecPreferences = dataService.readSync(DataFiles.edecPreferences);
			} catch (Exception e) {
				Check.fail(e, "Preferences.xml konnten nicht gelesen werden: " + JobUtil.getMasterDataPath(DataFiles.edecPreferences, true));
			}
		}
		return edecPreferences;
	}

	private PassarConfiguration getConfiguration() {
		if (passarConfiguration == null) {
			passarConfiguration = readConfiguration();
		}
		return passarConfiguration;
	}

	private Configuration getEdecConfiguration() {
		if (edecConfiguration == null) {
			edecConfiguration = readEdecConfiguration();
		}
		return edecConfiguration;
	}

	/**
	 * Wraps any read failure in a RuntimeException and caches nothing, so getConfiguration tries
	 * again on its next call.
	 */
	private PassarConfiguration readConfiguration() {
		try {
			IDataService dataService = Services.get(IDataService.class);
			return dataService.readSync(DataFiles.passarConfiguration);
		} catch (Exception e) {
			throw new RuntimeException("Die Konfiguration konnte nicht gelesen werden.", e);
		}
	}

	private Configuration readEdecConfiguration() {
		try {
			IDataService dataService = Services.get(IDataService.class);
			return dataService.readSync(DataFiles.edecConfiguration);
		} catch (Exception e) {
			throw new RuntimeException("Die Konfiguration konnte nicht gelesen werden.", e);
		}
	}

	@Override
	public LicenseInfo getEdecLicenseInfo() {
		return getEdecConfiguration().getLicenseInfo();
	}

	@Override
	public LicenseInfo getPassarLicenseInfo() {
		return getConfiguration().getLicenseInfo();
	}

	@Override
	public String getGuid() {
		// Reads the edec configuration on first use and takes the GUID from its license info.
		return getEdecLicenseInfo().getGuid().getValue();
	}


	@Override
	public ProxyConfiguration getProxyConfiguration() {
		if (proxyConfiguration == null) {
			proxyConfiguration = readProxyConfiguration();
		}
		return proxyConfiguration;
	}

	private ProxyConfiguration readProxyConfiguration() {
		try {
			IDataService dataService = Services.get(IDataService.class);
			return dataService.readSync(DataFiles.proxySettings);
		} catch (Exception e) {
			// Throws whatever Check.fail returns. The cache stays null, so the next getter call
			// reads again.
			throw Check.fail(e, "Die Konfiguration konnte nicht gelesen werden.");
		}
	}

	@Override
	public void saveProxyConfiguration(ProxyConfiguration proxyConfiguration) {
		// The cache is updated before saving, so getProxyConfiguration returns the new object even
		// if saveMasterDataNow throws.
		this.proxyConfiguration = proxyConfiguration;
		IDataService dataService = Services.get(IDataService.class);
		dataService.saveMasterDataNow(proxyConfiguration);
	}


	private File getDir(File parent, String child, boolean createDir) {
		File dir = new File(parent, child);
		if (createDir) {
			bestEffortMkdirs(dir);
		}
		return dir;
	}

}
