/*
 * Builds and shows the launcher's main window: a fixed-size white frame whose labels, progress
 * bar, buttons and combo box are all bound to models and actions held by one LauncherPm. The
 * static show() logs start-up details, constructs the UI, lays it out, makes the frame visible and
 * only then publishes it as mainWindow. The presentation model is told the UI exists through a
 * task queued on the Swing event thread at the end of layout.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.gui.GuiService
import ch.bellevo.expovit.service.logging.ILoggingService
import ch.bellevo.expovit.ui.gui.control.StateAwareComboBox
import ch.bellevo.expovit.ui.img.IconLoader
import ch.bellevo.expovit.util.SystemUtil
import java.awt.Color
import java.util.logging.Level
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JProgressBar
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import net.miginfocom.swing.MigLayout

class LauncherUI {

    private val frame = JFrame("ExpoVit Launcher ${VersionProvider.getVersion()}").apply {  
        defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        setSize(800, 275)
        contentPane.background = Color.WHITE     
    }

    /**
     * Closing from the model only hides the frame; it is not disposed, and EXIT_ON_CLOSE applies
     * only when the user closes the window.
     */
    private val pm = LauncherPm(closeWindowListener = { frame.isVisible = false })   
    
    private fun initComponents() {
        GuiService.addIcons(frame)  
        frame.setLocationRelativeTo(null)  
        // Two columns, the first at least 100 px wide; the first row takes the spare height, and a
        // 15 px gap separates the last two rows.
        frame.contentPane.layout = MigLayout("", "[100::][]", "[grow][]15[]")     

        val errorLbl = JLabel().apply {
            verticalAlignment = SwingConstants.TOP
            verticalTextPosition = SwingConstants.TOP
        }
        pm.errorLabelModel.setLabel(errorLbl)
        frame.contentPane.add(errorLbl, "grow") 
            
        val logoLbl = JLabel()
        logoLbl.icon = IconLoader.getIcon("/ch/bellevo/launcher/icons/BelleVo Logo.png")
        frame.contentPane.add(logoLbl, "wrap, alignx, right")
        
        val progressBar = JProgressBar(pm.progressModel).apply {
            isStringPainted = true
        }        
        frame.contentPane.add(progressBar, "growx, pushx, spanx, wrap")
 
        val configureBtn = JButton(pm.configureAction).apply {
            icon = IconLoader.getIcon("/ch/bellevo/launcher/icons/gear.png")
        }        
        frame.contentPane.add(configureBtn, "alignx, left")

        val applicationComboBox = StateAwareComboBox(pm.applicationSelectionModel).apply {
            toolTipText = Services.getText("4451")
        }             
        // split 2 puts the combo box and the play button into the same cell, to the right of the
        // configure button.
        frame.contentPane.add(applicationComboBox, "split 2, alignx, right, gapx 50, pad 0 10 0 -10, w 110")
        
        val playButton = JButton(pm.launchClientAction).apply {
            icon = IconLoader.getIcon("/ch/bellevo/launcher/icons/play.png")
        }
        frame.contentPane.add(playButton, "")
        
        // Pressing Enter anywhere in the frame fires the launch action.
        frame.rootPane.defaultButton = playButton
        
        // Queued rather than called directly, so the model runs after the current event-thread
        // work; when show() runs on that thread, the frame is already visible by then.
        SwingUtilities.invokeLater { 
            pm.uiInstantiated() 
        }
    }

    companion object {
                

        var mainWindow: JFrame? =  null
                
        fun show(){ 
            logStartUp()
            val ui = LauncherUI()
            ui.initComponents()
            ui.frame.isVisible = true
            // Set after setVisible, so code reading mainWindow sees null until the window is
            // showing.
            mainWindow = ui.frame
        }
        
        private fun logStartUp() {
            Services.get(ILoggingService::class.java).logSilent(Level.INFO,
                "ExpoVit launcher started. OS: ${SystemUtil.getOsNameAndVersion()} runtime: ${SystemUtil.getRuntimeVersion()}")
            logProperty(LauncherPm.LAUNCHER_BINARY_NAME_PROPERTY)
            logProperty(LauncherPm.BOOTSTRAP_VERSION_PROPERTY)
            logProperty(LauncherPm.BOOTSTRAP_JAR_FILE_PROPERTY)           
        }
        
        private fun logProperty(property: String) {
            // An unset property is logged as 'null', because the string template prints the null
            // value.
            Services.get(ILoggingService::class.java).logSilent(Level.INFO,
                "Property $property: '${System.getProperty(property)}'")
        }
    }    
}
