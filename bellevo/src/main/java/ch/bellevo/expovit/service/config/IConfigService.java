/*
 * Contract for locating application directories and files, and for reading license, preference and
 * proxy data, with separate roots, config dirs and licenses for the edec and passar sides. A
 * readOnly parameter tells whether the caller will write; the implementation shown creates the
 * directory only when it is false.
 */
package ch.bellevo.expovit.service.config;

import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.config.conf.license.LicenseInfo;
import ch.bellevo.expovit.model.config.pref.Preferences;
import ch.bellevo.expovit.util.disposable.IDisposable;

import java.io.File;

public interface IConfigService {

	enum Module {
		moduleImport,
		moduleExport,
	}

	File getConfigDir(boolean readOnly);
	File getEdecConfigDir(boolean readOnly);

	File getLockFilePath(Module module);
	File getVersionFilePath();

	String getUserName();

	File getEdecRootDir();
	File getRootDir();


	File getTempDir();

	IDisposable add(IConfigServiceListener listener);

	Preferences getEdecPreferences();

	LicenseInfo getEdecLicenseInfo();

	LicenseInfo getPassarLicenseInfo();

	String getGuid();

	String getVersionString();

	File getLogFilePath();
	File getLogFolder();

	File getLanguageFilePath();

	File getDefaultRootDir();


	ProxyConfiguration getProxyConfiguration();

	void saveProxyConfiguration(ProxyConfiguration proxyConfiguration);

}
