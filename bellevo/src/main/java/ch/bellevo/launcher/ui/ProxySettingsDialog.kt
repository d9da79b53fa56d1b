/*
 * Opens a proxy settings dialog over the given window, hosting the shared proxy option panel plus
 * Save and Close buttons bound to a fresh ProxySettingsDialogPm, so each opening edits a new copy
 * of the configuration.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.ui.dialog.option.gui.OptionProxyPanel
import ch.bellevo.expovit.util.GuiUtil
import java.awt.Dimension
import java.awt.Window
import javax.swing.JButton
import javax.swing.JDialog
import net.miginfocom.swing.MigLayout

class ProxySettingsDialog {
    
    companion object {
        
        fun show(parent: Window){
            val pm = ProxySettingsDialogPm()
            
            // This constructor makes the dialog modeless, so show() returns as soon as the dialog
            // is displayed.
            val dialog = JDialog(parent, Services.getText("4452"))
            // Save and Close send WINDOW_CLOSING, so every way out releases the dialog.
            dialog.defaultCloseOperation = JDialog.DISPOSE_ON_CLOSE
            dialog.setSize(Dimension(430, 430))
            dialog.setLocationRelativeTo(parent)        
            GuiUtil.addEscapeAction(dialog.rootPane)
        
            val contentPane = dialog.contentPane
            contentPane.layout = MigLayout()
            contentPane.add(OptionProxyPanel(pm.proxyPm), "wrap")
            // The ok and cancel tags let MigLayout order the two buttons by the platform's button
            // order.
            contentPane.add(JButton(pm.saveAction), "split, alignx right, tag ok")
            contentPane.add(JButton(pm.closeAction), "tag cancel")
            
            dialog.isVisible = true
        }
    }
}
