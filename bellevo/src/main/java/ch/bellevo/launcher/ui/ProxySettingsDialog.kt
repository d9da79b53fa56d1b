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
            
            // Owned by the launcher window and not modal, so the launcher stays usable while the
            // dialog is open.
            val d = JDialog(parent, Services.getText("4452"))
            // Save and Close send WINDOW_CLOSING, so every way out releases the dialog.
            d.defaultCloseOperation = JDialog.DISPOSE_ON_CLOSE
            d.setSize(Dimension(430, 430))
            d.setLocationRelativeTo(parent)        
            GuiUtil.addEscapeAction(d.rootPane)
        
            val c = d.contentPane
            c.layout = MigLayout()
            c.add(OptionProxyPanel(pm.proxyPm), "wrap")
            // The tags let MigLayout order the buttons as ok and cancel for the platform.
            c.add(JButton(pm.saveAction), "split, alignx right, tag ok")
            c.add(JButton(pm.closeAction), "tag cancel")
            
            d.isVisible = true
        }
    }
}
