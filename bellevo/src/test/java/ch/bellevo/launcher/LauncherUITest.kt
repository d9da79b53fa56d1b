package ch.bellevo.launcher

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.config.IConfigService
import ch.bellevo.expovit.service.gui.IGuiService
import ch.bellevo.expovit.ui.gui.control.StateAwareComboBox
import ch.bellevo.expovit.ui.gui.control.StateAwareComboBoxModel
import ch.bellevo.launcher.configuration.Application
import ch.bellevo.launcher.download.Environment
import ch.bellevo.launcher.ui.LauncherUI
import java.awt.Component
import java.awt.Container
import java.io.File
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JProgressBar
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LauncherUITest {

    /** The window shows the version, logo, progress bar and the list with the last choice. */
    @Test
    fun windowShowsApplicationsWithLastChoicePreselected() {
        // The settings file is written before main, so the last choice is read at start.
        Environment.workingDirectory.mkdirs()
        File(Environment.workingDirectory, "application.settings").writeText("last=PASSAR\n")

        main()
        // the window is built, then the presentation model started, each on the event thread
        repeat(2) { SwingUtilities.invokeAndWait { } }
        // The window must be set once both queued steps are done. !! fails the test otherwise.
        val frame = LauncherUI.mainWindow!!
        try {
            assertEquals("ExpoVit Launcher 1.0.0", frame.title)
            val combo = components(frame).filterIsInstance<JComboBox<*>>().single()
            // The list shows every application in declaration order.
            assertEquals(Application.entries, (0 until combo.itemCount).map { combo.getItemAt(it) })
            assertEquals(Application.PASSAR, combo.selectedItem)
            assertTrue(components(frame).filterIsInstance<JLabel>().any { it.icon != null })
            assertNotNull(components(frame).filterIsInstance<JProgressBar>().single())
            // The launch button is the root pane's default button.
            val launchButton = frame.rootPane.defaultButton
            assertTrue(launchButton.isEnabled)
            assertEquals(Services.getText("4450"), launchButton.toolTipText)
            val log = File(Services.get(IConfigService::class.java).logFolder, "expovit-launcher.log.0").readText()
            assertTrue(log.contains("ExpoVit launcher started"), log)
            // dialogs such as the certificate import are owned by this window
            SwingUtilities.invokeAndWait { assertSame(frame, Services.get(IGuiService::class.java).mainFrame) }
        } finally {
            // The window is disposed in finally, so it does not outlive a failed assertion.
            SwingUtilities.invokeAndWait { frame.dispose() }
        }
    }

    /** The list follows the enabled state of the model it shows, not of one it showed before. */
    @Test
    fun listFollowsOnlyItsCurrentModel() {
        // After the model is replaced, disabling the old one must leave the list enabled. The list
        // must stop listening to a model it no longer shows.
        val first = StateAwareComboBoxModel<Application>()
        val combo = StateAwareComboBox(first)
        combo.model = StateAwareComboBoxModel()
        first.setEnabled(false)
        assertTrue(combo.isEnabled)
    }

    private fun components(container: Container): List<Component> =
        container.components.flatMap { listOf(it) + if (it is Container) components(it) else emptyList() }
}
