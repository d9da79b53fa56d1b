/*
 * Downloads the application's resources and starts it, driving the launcher window's progress bar,
 * error label and three actions. uiInstantiated initialises the connection service and calls
 * downloadResources, which clears the UI and continues on a background coroutine. There it picks a
 * JNLP URL, downloads with progress posted to the Swing thread, then starts the application and
 * closes the window. Any failure is logged, shown as red HTML text and enables the retry,
 * proxy-settings and launch-local actions. Those actions either repeat the download or start from
 * files already in the working directory.
 */
package ch.bellevo.edec.launcher.ui

import ch.bellevo.edec.launcher.MemorySettings
import ch.bellevo.edec.launcher.configuration.LaunchConfiguration
import ch.bellevo.edec.launcher.download.JnlpDownloadFailed
import ch.bellevo.edec.launcher.download.downloadResources
import ch.bellevo.edec.launcher.download.getContentLength
import ch.bellevo.edec.launcher.launchExpovit
import ch.bellevo.edec.launcher.ui.label.LabelModel
import ch.bellevo.edec.launcher.util.getCauses
import ch.bellevo.edec.service.Services
import ch.bellevo.edec.service.certificate.ICertificateService
import ch.bellevo.edec.service.config.IConfigService
import ch.bellevo.edec.service.logging.ILoggingService
import ch.bellevo.edec.service.proxy.IConnectionService
import ch.bellevo.edec.util.GuiUtil
import ch.bellevo.edec.util.SystemUtil

import java.awt.event.ActionEvent
import java.io.File
import javax.swing.AbstractAction
import javax.swing.DefaultBoundedRangeModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/**
 * Fallback URL, used when there is no override file, the file has no usable line, or the
 * overridden URL is not reachable.
 */
private const val defaultJnlpUrl = "https://launcher.vendor.example/run.jnlp"

class LauncherPm(
    private val closeWindowListener: () -> Unit
) {

    /**
     * Progress runs from 0 to 100 with an extent of 0, so the value can reach the maximum.
     */
    val progressModel = DefaultBoundedRangeModel(0, 100, 0, 100)
    /**
     * Repeats the whole reset, URL selection and download cycle; it stays disabled until an error
     * enables it.
     */
    val retryAction = object : AbstractAction() {
        init {
            isEnabled = false
            toolTip = "Erneut versuchen"
        }
        override fun actionPerformed(e: ActionEvent?) {
            downloadResources()
        }
    }
    /**
     * resetUiState never disables this action, so once an error enables it, it stays enabled for
     * later attempts.
     */
    val configureAction = object : AbstractAction() {
        init {
            isEnabled = false
            toolTip = "Proxy Einstellungen"
        }
        override fun actionPerformed(e: ActionEvent) {
            val windowAncestor = GuiUtil.getWindowAncestor(e)
            ProxySettingsDialog.show(windowAncestor)
        }
    }
    val launchLastValidConfigurationAction = object : AbstractAction() {
        init {
            isEnabled = false
            toolTip = "Expovit starten"
        }

        // Skips downloading and builds a configuration from the working directory's existing
        // files; missing files or launch errors go to the error label.
        override fun actionPerformed(e: ActionEvent?) {
            GlobalScope.launch {
                try {
                    val configuration = LaunchConfiguration.compileLocalConfiguration(getWorkingDirectory())
                    startExpovit(configuration)
                } catch (e: Exception) {
                    reportErrorAndActivateUtilityActions(e)
                }
            }
        }
    }

    val errorLabelModel = LabelModel()

    /**
     * Runs when the object is constructed, before uiInstantiated can start a download.
     */
    init {
        Services.get(ICertificateService::class.java).setTrustStoreOnly()
    }

	/**
	 * Must be called once the UI exists; the connection service is initialised before the first
	 * download.
	 */
	fun uiInstantiated() {
        Services.get(IConnectionService::class.java).init()
        downloadResources()
	}

    /**
     * Returns the URL and whether it differs from the default. Lines starting with "#" are dropped
     * before trimming, so "  #x" becomes the URL "#x". For a file holding "# note", a blank line
     * and " u ", the result is ("u", true). A line equal to the default gives false.
     */
    private fun getJnlpUrl(): Pair<String, Boolean> {
        val file = getWorkingDirectory().resolve("jnlp.override")

        if (!file.exists()) {
            return Pair(defaultJnlpUrl, false)
        }

        val jnlpUrl = file.reader().buffered()
                .readLines()
                .stream()
                .filter { !it.startsWith("#") }
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .findFirst().orElseGet { defaultJnlpUrl }

        Services.get(ILoggingService::class.java).logSilent("Using jnlp url: '$jnlpUrl'")
        return Pair(jnlpUrl, jnlpUrl != defaultJnlpUrl)
    }

    /**
     * JnlpDownloadFailed is reported as is; any other exception is wrapped so the label shows
     * "Could not update ExpoVit." above its causes.
     */
    private suspend fun downloadAndLaunch(jnlpUrl: String) {
        try {
            val workingDirectory = getWorkingDirectory()
            // Each progress value is posted on its own Swing coroutine, so the model is never
            // written from the download thread.
            val launchConfiguration = downloadResources(jnlpUrl, workingDirectory) { progress ->
                GlobalScope.launch(Dispatchers.Swing) {
                    progressModel.value = progress
                }
            }

            startExpovit(launchConfiguration)
        } catch (e: Exception) {
            if (e is JnlpDownloadFailed) {
                reportErrorAndActivateUtilityActions(e)
            } else {
                reportErrorAndActivateUtilityActions(RuntimeException("Could not update ExpoVit.", e))
            }
        }
    }

    /**
     * The UI is reset on the calling thread before the background work starts.
     */
    private fun downloadResources() {
	    resetUiState()

        GlobalScope.launch(Dispatchers.Default) {
            val (jnlpUrl, isBeta) = getJnlpUrl()

            // An overridden url is only used if it can actually be reached
            val finalUrl = when {
                !isBeta -> defaultJnlpUrl
                isJnlpAccessible(jnlpUrl) -> jnlpUrl
                else -> defaultJnlpUrl
            }

            downloadAndLaunch(finalUrl)
        }
    }

    /**
     * Only a positive content length counts as reachable; a length of 0, a negative length or any
     * exception selects the default URL.
     */
    private fun isJnlpAccessible(jnlpUrl: String): Boolean {
        try {
            return getContentLength(jnlpUrl) > 0
        } catch (e: Exception) {
            return  false
        }
    }

    /**
     * Exceptions from validation or launching propagate to the caller, which reports them. The
     * window closes on the Swing thread 1.5 s after the launch call returns.
     */
    internal suspend fun startExpovit(launchConfiguration: LaunchConfiguration) {
        assertConfigurationIsValid(launchConfiguration)

        launchExpovit(launchConfiguration, getMemorySettings(), useSystemProxy())
        delay(1500)

        withContext(Dispatchers.Swing) {
            closeWindow()
        }
    }

    /**
     * With a.jar and b.jar missing, the message is "Missing Resources:  a.jar, b.jar".
     */
    private fun assertConfigurationIsValid(launchConfiguration: LaunchConfiguration) {
        val missingFiles = launchConfiguration.missingFiles
        if (missingFiles.isNotEmpty()) {
            throw RuntimeException("Missing Resources:  " + missingFiles.joinToString(", ") { it.name })
        }
    }

	/**
	 * The system property takes precedence; otherwise the directory is expovit under .bellevo in
	 * the user's home. The process's current directory is only logged.
	 */
	internal fun getWorkingDirectory(): File {
		val systemWorkingDir = File("./").absoluteFile
		Services.get(ILoggingService::class.java).logSilent("Current System working Directory: ${systemWorkingDir.absoluteFile}")

		System.getProperty("launcher.workingDirectory")?.let {
			val result = File(it)
			Services.get(ILoggingService::class.java).logSilent("Using system property $it as working dir: ${result.absoluteFile}")
			return result
		}

		val userHome = File(
				File(SystemUtil.getUserHomeDir(), ".bellevo"),
				"expovit")
		Services.get(ILoggingService::class.java).logSilent("Using user.home/.bellevo as working directory: ${userHome.absoluteFile}")
		return userHome
	}

    /**
     * Logging happens on the caller's thread; the label and actions are updated on the Swing
     * thread.
     */
    internal suspend fun reportErrorAndActivateUtilityActions(e: Throwable) {
        Services.get(ILoggingService::class.java).logSilent(e)
        withContext(Dispatchers.Swing) {
            setErrorText(errorLabelModel, e.getCauses())
            activateUtilityActions()
        }
    }

    private fun activateUtilityActions() {
        retryAction.isEnabled = true
        configureAction.isEnabled = true
        launchLastValidConfigurationAction.isEnabled = true
    }

    /**
     * The maximum heap comes from the vmInfo part of the proxy configuration, passed on as a
     * string.
     */
    private fun getMemorySettings(): MemorySettings {
        val proxyConfiguration = Services.get(IConfigService::class.java).proxyConfiguration
        return MemorySettings(proxyConfiguration.vmInfo.maxHeap.toString())
    }

    private fun useSystemProxy(): Boolean {
        return Services.get(IConfigService::class.java).proxyConfiguration.proxyInfo.proxyHost.isSystemProxySet
    }

    private fun resetUiState() {
        errorLabelModel.text = ""
        progressModel.value = 0
        retryAction.isEnabled = false
        launchLastValidConfigurationAction.isEnabled = false
    }

    /**
     * The message is placed inside HTML, so the label renders it in red.
     */
    private fun setErrorText(labelModel: LabelModel, message: String) {
        labelModel.text = "<html><font color=\"red\">$message</font></html>"
    }

    internal fun closeWindow() {
        closeWindowListener()
    }
}
