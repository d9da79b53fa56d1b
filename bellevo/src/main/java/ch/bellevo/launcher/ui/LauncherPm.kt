/*
 * Drives the launcher window: it holds the Swing models behind it (progress bar, red error label,
 * application combo box) and the two actions that configure the proxy and launch the client. A
 * launch disables the controls and saves the selected application. A background coroutine then
 * picks the JNLP URL, which may come from a local override file, checks for a launcher update and
 * downloads resources. It ends by either starting ExpoVit or restarting the launcher, and both
 * paths end the process. The selected application lives in
 * `applicationSettings.lastLaunchedApplication`: the combo box writes it and each launch reads it.
 * Every change to Swing state is switched onto `Dispatchers.Swing`.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.expovit.ExpoVitUtil
import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.service.proxy.IConnectionService
import ch.bellevo.expovit.ui.gui.control.StateAwareComboBoxModel
import ch.bellevo.expovit.util.GuiUtil
import ch.bellevo.launcher.ui.label.LabelModel
import ch.bellevo.launcher.MemorySettings
import ch.bellevo.launcher.configuration.Application
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import ch.bellevo.launcher.configuration.LaunchConfiguration
import ch.bellevo.launcher.configuration.LauncherLaunchConfiguration
import ch.bellevo.launcher.download.ApplicationSettings
import ch.bellevo.launcher.download.Environment
import ch.bellevo.launcher.download.JnlpDownloadFailedException
import ch.bellevo.launcher.download.checkForLauncherUpdate
import ch.bellevo.launcher.download.downloadJnlpResources
import ch.bellevo.launcher.download.downloadResources
import ch.bellevo.launcher.download.getContentLength
import ch.bellevo.launcher.launchExpoVit
import ch.bellevo.launcher.util.getCauses

import java.awt.event.ActionEvent
import java.io.IOException
import java.util.logging.Level

import javax.swing.AbstractAction
import javax.swing.DefaultBoundedRangeModel
import javax.swing.JOptionPane
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/**
 * `closeWindowListener` is called on the Swing thread just before the process exits after a
 * successful client start.
 */
class LauncherPm(private val closeWindowListener: () -> Unit) {

  companion object {

    const val BOOTSTRAP_VERSION_PROPERTY = "bootstrap.version"
    const val BOOTSTRAP_JAR_FILE_PROPERTY = "bootstrap.jarFile"
    const val LAUNCHER_BINARY_NAME_PROPERTY = "launcher.binaryName"
  }

  /**
   * Reset to 0 in `resetUiState` and written by the download progress callbacks, always on the
   * Swing thread.
   */
  val progressModel = DefaultBoundedRangeModel(0, 100, 0, 100)

  /**
   * Starts disabled and is enabled only by `activateUtilityActions`, after a failed, declined or
   * aborted launch. The dialog is placed relative to the window that holds the event source.
   */
  val configureAction: AbstractAction = object: AbstractAction() {
    init {
      isEnabled = false
      toolTip = Services.getText("4449")
    }

    override fun actionPerformed(e: ActionEvent) {
      val parent = GuiUtil.getWindowAncestor(e)
      ProxySettingsDialog.show(parent)
    }
  }

  val launchClientAction: AbstractAction = object: AbstractAction() {
    init {
      isEnabled = true
      toolTip = Services.getText("4450")
    }

    override fun actionPerformed(e: ActionEvent) {

      // Disabling first keeps a second click from starting a parallel launch. Saving first makes
      // the chosen application persist even if the process exits during the launch.
      deactivateUtilityActions()
      applicationSettings.save()
      GlobalScope.launch {
        resetError()
        try {
          // A null result means the download failed and the error was already shown, so the user
          // is offered to start the locally installed files instead.
          val launchConfiguration = determineJnlpAndDownload()
          if (launchConfiguration != null) {
            startApplication(launchConfiguration)
          }
          else {
            // The actions are re-enabled before the dialog so the user can still configure the
            // proxy or switch application after declining. Both run on the Swing thread.
            val result = withContext(Dispatchers.Swing) {
              activateUtilityActions()
              JOptionPane.showConfirmDialog(
                  null,
                  Services.getText("4447"),
                  Services.getText("4448"),
                  JOptionPane.YES_NO_OPTION)
            }
            // Yes starts the client from files already in the working directory, with no download;
            // any other answer leaves the controls enabled.
            if (result == JOptionPane.YES_OPTION) {
              withContext(Dispatchers.Swing) { deactivateUtilityActions() }
              startExpoVitWithLastConfiguration()
            }
          }
        }
        catch (e: Exception) {
          // This also catches `assertConfigurationIsValid` failures, for example missing local
          // files after a Yes, and shows them in the error label.
          reportErrorAndActivateUtilityActions(e)
        }
      }
    }

    // A JNLP configuration starts the client. A launcher configuration means a launcher jar was
    // found by the update check, so the launcher process is restarted.
    suspend fun startApplication(launchConfiguration: LaunchConfiguration) {
      return when (launchConfiguration) {
        is JnlpLaunchConfiguration -> {
          startExpoVit(launchConfiguration)
        }
        is LauncherLaunchConfiguration -> {
          restartLauncher()
        }
      }
    }

  }

  val errorLabelModel = LabelModel()

  internal val applicationSettings = ApplicationSettings()
  /**
   * The list holds every `Application` entry, and the last launched one is preselected from the
   * saved settings.
   */
  val applicationSelectionModel = StateAwareComboBoxModel<Application>()
      .also { model ->
        model.addAll(Application.entries)
        model.selectedItem = applicationSettings.lastLaunchedApplication
        model.addListDataListener(object : ListDataListener {
          override fun intervalAdded(e: ListDataEvent?) {

          }

          override fun intervalRemoved(e: ListDataEvent?) {

          }

          override fun contentsChanged(e: ListDataEvent?) {
            if (e != null) {
              // A `contentsChanged` event with both indexes -1 is the Swing combo box model's
              // signal that the selection changed rather than the items. Only then is the choice
              // copied into the settings.
              if (e.index0 == -1 && e.index1 == -1) {
                applicationSettings.lastLaunchedApplication = model.selectedItem as Application
              }
            }

          }

        })

      }

  /**
   * Call this once after the window is built, so that the connection service is initialized before
   * any download.
   */
  fun uiInstantiated() {
    Services.get(IConnectionService::class.java).init()
    resetUiState()
  }

  /**
   * Returns the URL plus a flag that is true only when an override file exists and yields a URL
   * other than the default. For example, the lines "#x", "" and "  U  " give "U". If no line
   * qualifies, the result is the default URL with the flag false.
   */
  private fun getJnlpUrl(application: Application): Pair<String, Boolean> {
    val localOverridesFile = Environment.workingDirectory.resolve(application.jnlpOverride)
    return if (localOverridesFile.exists()) {
      // the first non-blank line that is not a '#' comment is the url to use
      val jnlpUrlOverride = localOverridesFile
          .bufferedReader(Charsets.UTF_8)
          .readLines()
          .stream()
          .filter { !it.startsWith("#") }
          .map { it.trim() }
          .filter { it.isNotEmpty() }
          .findFirst()
          .orElseGet { application.jnlpUrl }
      val loggingService = Services.get(ILoggingService::class.java)
      loggingService.logSilent(Level.INFO, "Using jnlp url: '$jnlpUrlOverride'")

      Pair(jnlpUrlOverride, jnlpUrlOverride != application.jnlpUrl)
    }
    else {
      Pair(application.jnlpUrl, false)
    }


  }

  /**
   * There are three outcomes: a launcher configuration when the update check returns a launcher
   * resource, the JNLP download result otherwise, and null after any failure.
   */
  private suspend fun download(jnlpFileName: String, jnlpUrl: String): LaunchConfiguration? {
    try {
      val launcherResource = checkForLauncherUpdate(jnlpUrl)
      if (launcherResource != null) {
        // A launcher resource that is already present needs no download, so the restart happens at
        // once.
        return if (!launcherResource.needsDownload) {
          LauncherLaunchConfiguration()
        }
        else {
          val resourcesToDownload = listOf(launcherResource)
          try {
            downloadResources(resourcesToDownload, emptySequence()) { progress ->
              GlobalScope.launch(Dispatchers.Swing) {
                progressModel.value = progress
              }
            }
            LauncherLaunchConfiguration()
          }
          catch (e: Exception) {
            Services.get(ILoggingService::class.java).logSilent(e, "Error downloading launcher-jar: $launcherResource")
            null
          }
        }
      }
      else {
        val workingDirectory = Environment.workingDirectory
        return downloadJnlpResources(jnlpFileName, jnlpUrl, workingDirectory) { progress ->
          GlobalScope.launch(Dispatchers.Swing) {
            progressModel.value = progress
          }
        }
      }
    }
    catch (e: Exception) {
      if (e is JnlpDownloadFailedException) {
        reportErrorAndActivateUtilityActions(e)
      }
      reportErrorAndActivateUtilityActions(RuntimeException("Could not update ExpoVit.", e))
      return null
    }
  }

  /**
   * An override URL is used only when it answers with content. Otherwise the official URL is used,
   * so an unreachable override never blocks a launch.
   */
  internal suspend fun determineJnlpAndDownload(): LaunchConfiguration? {
    val application = applicationSettings.lastLaunchedApplication
    val (jnlpUrl, isBeta) = getJnlpUrl(application)
    val finalJnlpUrl = if (isBeta && isJnlpAccessible(jnlpUrl)) {
      jnlpUrl
    }
    else {
      application.jnlpUrl
    }
    return download(application.jnlpName, finalJnlpUrl)
  }

  private fun isJnlpAccessible(jnlpUrl: String): Boolean {
    return try {
      // A non-positive length or any exception counts as not accessible.
      getContentLength(jnlpUrl) > 0
    }
    catch (e: Exception) {
      false
    }
  }

  /**
   * Asks whether to restart, then relaunches the current executable with the same arguments and
   * inherited IO. On success it exits with 0; if the start fails it shows the error and exits with
   * 1.
   */
  internal suspend fun restartLauncher() {
    val result = JOptionPane.showConfirmDialog(
      null,
      Services.getText("4501"),
      Services.getText("4502"),
      JOptionPane.YES_NO_OPTION
    )
    if (result == JOptionPane.NO_OPTION) {
      startExpoVitWithLastConfiguration()
    }
    val processHandle = ProcessHandle.current()
    val processInfo = processHandle.info()
    val commandOpt = processInfo.command()
    val argumentsOpt = processInfo.arguments()


    // The OS may not report the executable path; then a message is shown and the method returns
    // without exiting.
    if (commandOpt.isEmpty) {
      JOptionPane.showMessageDialog(null, Services.getText("4500"))
      return
    }

    val command = mutableListOf(commandOpt.get())
    command.addAll(argumentsOpt.orElse(emptyArray()))

    try {
      val newProcess = ProcessBuilder()
        .command(command)
        .inheritIO()
        .start()

      // The one-second wait catches a new process that dies right after start; exit code 0 is used
      // only if the new process is still alive.
      Thread.sleep(1000)
      if (!newProcess.isAlive) {
        throw IOException("ExpoVit Launcher could not be started.")
      }
      exitProcess(0)
    } catch (ex: Exception) {
      JOptionPane.showMessageDialog(
        null,
        "${Services.getText("4500")}\n\n${ex.message}",
        Services.getText("4448"),
        JOptionPane.ERROR_MESSAGE
      )
      exitProcess(1)
    }
  }

  /**
   * Builds the configuration from files already in the working directory for the saved
   * application, with no network access.
   */
  internal suspend fun startExpoVitWithLastConfiguration() {
    val application = applicationSettings.lastLaunchedApplication
    startExpoVit(JnlpLaunchConfiguration.compileLocalConfiguration(application, Environment.workingDirectory))
  }

  /**
   * On success this never returns, because it closes the window and exits. Any validation or
   * launch exception goes to the caller.
   */
  internal suspend fun startExpoVit(jnlpLaunchConfiguration: JnlpLaunchConfiguration) {
    assertConfigurationIsValid(jnlpLaunchConfiguration)
    launchExpoVit(jnlpLaunchConfiguration, getMemorySettings(), useSystemProxy())
    withContext(Dispatchers.Swing) {
      closeWindow()
      exitProcess(0)
    }
  }

  private fun assertConfigurationIsValid(jnlpLaunchConfiguration: JnlpLaunchConfiguration) {
    val missingResources = jnlpLaunchConfiguration.missingFiles
    if (missingResources.isEmpty()) {
      return
    }
    // For example, missing files a.jar and b.jar give "Missing Resources:  a.jar, b.jar".
    val message = missingResources.joinToString(", ") { it.name }
    throw RuntimeException("Missing Resources:  $message")
  }

  /**
   * Logs silently first, then shows the whole cause chain in red and re-enables the controls on
   * the Swing thread.
   */
  internal suspend fun reportErrorAndActivateUtilityActions(e: Throwable) {
    Services.get(ILoggingService::class.java).logSilent(e)
    withContext(Dispatchers.Swing) {
      setErrorText(errorLabelModel, e.getCauses())
      activateUtilityActions()
    }
  }

  internal suspend fun resetError() {
    withContext(Dispatchers.Swing) {
      setErrorText(errorLabelModel, "")
    }

  }

  /**
   * The two actions and the combo box are always toggled together, so the application cannot
   * change while a launch is running.
   */
  internal fun activateUtilityActions() {
    configureAction.isEnabled = true
    launchClientAction.isEnabled = true
    applicationSelectionModel.setEnabled(true)
  }

  internal fun deactivateUtilityActions() {
    configureAction.isEnabled = false
    launchClientAction.isEnabled = false
    applicationSelectionModel.setEnabled(false)
  }

  private fun getMemorySettings(): MemorySettings {
    // The current VM's maximum heap is passed on as a string for the client process.
    val maxHeapString = ExpoVitUtil.vmInfo.maxHeap.toString()
    return MemorySettings(maxHeapString)
  }

  private fun useSystemProxy(): Boolean {
    return ExpoVitUtil.proxyInfo.proxyInfo.proxyHost.isSystemProxySet
  }

  /**
   * `configureAction` is not touched here, so it stays disabled until an error re-enables it.
   */
  private fun resetUiState() {
    errorLabelModel.setText("")
    progressModel.value = 0
    launchClientAction.isEnabled = true

  }

  private fun closeWindow() {
    closeWindowListener()
  }

  private fun setErrorText(labelModel: LabelModel, message: String?) {
    // The HTML wrapper makes the label render red. With an empty message the label shows nothing,
    // which is how `resetError` clears it.
    val htmlMessage = "<html><font color=\"red\">$message</font></html>"
    labelModel.setText(htmlMessage)
  }
}
