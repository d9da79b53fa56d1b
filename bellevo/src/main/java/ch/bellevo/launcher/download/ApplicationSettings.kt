/*
 * Keeps the last launched application in a properties file in the working directory. The
 * constructor loads the file if it exists, the property reads and writes only in memory, and only
 * save() writes back to disk.
 */
package ch.bellevo.launcher.download

import ch.bellevo.launcher.configuration.Application
import java.util.Properties

class ApplicationSettings {
    private object SettingsKey {
        const val LAST_LAUNCHED_APPLICATION = "last"
    }

    private val properties = Properties()

    init {
        val settingsFile = Environment.workingDirectory.resolve(APPLICATION_SETTINGS)
        if (settingsFile.exists()) {
            settingsFile.inputStream().use { properties.load(it) }
        }
    }

    var lastLaunchedApplication: Application
        get() {
            // Defaults to the first entry, EDEC; a stored name that matches no entry makes valueOf
            // throw.
            val applicationName = properties.getOrDefault(SettingsKey.LAST_LAUNCHED_APPLICATION, Application.entries[0].name)
            return Application.valueOf(applicationName.toString())
        }
        set(app) {
            properties[SettingsKey.LAST_LAUNCHED_APPLICATION] = app.name
        }

    fun save() {
        val workingDirectory = Environment.workingDirectory
        // Creates the directory first, so writing the file does not fail on a fresh install.
        workingDirectory.mkdirs()
        val file = workingDirectory.resolve(APPLICATION_SETTINGS)
        file.outputStream().use { properties.store(it, "ExpoVit Launcher Configuration") }
    }

    private companion object {
        private const val APPLICATION_SETTINGS = "application.settings"
    }
}
