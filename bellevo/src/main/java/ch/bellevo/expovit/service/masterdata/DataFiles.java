/*
 * Holds five static descriptors, one per master-data XML file, each giving the directory the file
 * lives in, its display label and the node class read from it. Both preference descriptors and
 * proxySettings ignore the readOnly flag and use the preferences directory, while the two
 * configuration descriptors ask the config service for a directory that depends on readOnly. File
 * names come from IDataFile.getFileName, so they differ by content class, for example
 * PassarPreferences.xml, Preferences.xml and ProxyConfiguration.xml side by side in the
 * preferences directory.
 */
package ch.bellevo.expovit.service.masterdata;

import ch.bellevo.expovit.model.config.conf.Configuration;
import ch.bellevo.expovit.model.config.conf.PassarConfiguration;
import ch.bellevo.expovit.model.config.conf.ProxyConfiguration;
import ch.bellevo.expovit.model.config.pref.PassarPreferences;
import ch.bellevo.expovit.model.config.pref.Preferences;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.FileEnvironment;
import ch.bellevo.expovit.service.config.IConfigService;

import java.io.File;

public final class DataFiles {

    /**
     * A static lookup that does not go through the config service, so paths built on it do not
     * vary with readOnly.
     */
    private static File         getPreferencesDir() {
        return FileEnvironment.getPreferencesDir();
    }

    /**
     * Looked up through Services on each call rather than cached in a field.
     */
    private static File         getConfigDir(boolean readOnly) {
        return Services.get(IConfigService.class).getConfigDir(readOnly);
    }

    private static File         getEdecConfigDir(boolean readOnly) {
        return Services.get(IConfigService.class).getEdecConfigDir(readOnly);
    }

    public static IDataFile <PassarPreferences>      passarPreferences = new IDataFile <PassarPreferences>() {

        @Override
        public File         getDir(boolean readOnly) {
            return getPreferencesDir();
        }

        @Override
        public String       getLabel() {
            return Services.getText("920");
        }

        @Override
        public Class <PassarPreferences>    contentType() {
            return PassarPreferences.class;
        }

    };

    /**
     * Shares label text 920 with passarPreferences; only the content class, and so the file name
     * Preferences.xml, tells the two apart.
     */
    public static IDataFile <Preferences>     edecPreferences = new IDataFile <Preferences>() {

        @Override
        public File         getDir(boolean readOnly) {
            return getPreferencesDir();
        }

        @Override
        public String       getLabel() {
            return Services.getText("920");
        }

        @Override
        public Class <Preferences>    contentType() {
            return Preferences.class;
        }

    };

    public static IDataFile <PassarConfiguration>      passarConfiguration = new IDataFile <PassarConfiguration>() {

        @Override
        public File         getDir(boolean readOnly) {
            return getConfigDir(readOnly);
        }

        @Override
        public String       getLabel() {
            return Services.getText("921");
        }

        @Override
        public Class <PassarConfiguration>  contentType() {
            return PassarConfiguration.class;
        }

    };

    /**
     * Uses getEdecConfigDir rather than getConfigDir, so its Configuration.xml sits apart from
     * PassarConfiguration.xml.
     */
    public static IDataFile <Configuration>     edecConfiguration = new IDataFile <Configuration>() {

        @Override
        public File         getDir(boolean readOnly) {
            return getEdecConfigDir(readOnly);
        }

        @Override
        public String       getLabel() {
            return Services.getText("921");
        }

        @Override
        public Class <Configuration>  contentType() {
            return Configuration.class;
        }

    };

    public static IDataFile <ProxyConfiguration>     proxySettings = new IDataFile <ProxyConfiguration>() {

        @Override
        public File         getDir(boolean readOnly) {
            return getPreferencesDir();
        }

        @Override
        public String       getLabel() {
            return Services.getText("929");
        }

        @Override
        public Class <ProxyConfiguration>  contentType() {
            return ProxyConfiguration.class;
        }

    };

}
