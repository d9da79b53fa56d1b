/*
 * Holds the state and actions behind the proxy settings dialog: an option panel model edits the
 * proxy and VM parts of a configuration copy, Save persists that copy and reinitialises the
 * connection service, and Close just shuts the dialog.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.expovit.ExpoVitUtil
import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.config.IConfigService
import ch.bellevo.expovit.service.proxy.IConnectionService
import ch.bellevo.expovit.ui.dialog.option.pm.OptionDialogProxyPm
import ch.bellevo.expovit.util.GuiUtil
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ProxySettingsDialogPm {
    
    // edits work on a copy; it is only stored when saved
    val proxyConfig = ExpoVitUtil.proxyInfo.getCopy(null)
    /**
     * Both parts are taken from the same copy, so edits made in the panel land in what saveAction
     * stores.
     */
    val proxyPm = OptionDialogProxyPm(proxyConfig.proxyInfo, proxyConfig.vmInfo)
    
    val saveAction = object: AbstractAction() {
        
        init {
            name = Services.getText("201")
        }
             
        override fun actionPerformed(e: ActionEvent?) {
            
            Services.get(IConfigService::class.java).saveProxyConfiguration(proxyConfig)   
            // The connection service is reinitialised only after the new configuration has been
            // saved.
            Services.get(IConnectionService::class.java).init()
            GuiUtil.closeDialog(e)            
        }
    }
    
    val closeAction = object: AbstractAction() {
        
        init {
            name = Services.getText("208")
        }
        
        override fun actionPerformed(e: ActionEvent?) {
            GuiUtil.closeDialog(e)            
        }
    }
}
