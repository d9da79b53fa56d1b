/*
 * Drives ProxySettingsDialogPm through its save and close actions and checks the effects. Saving
 * sets the JVM-wide proxy selector and authenticator and is read back by a new dialog model. It
 * also changes the arguments LauncherPm adds to the next launch. Closing leaves the stored
 * configuration as it was.
 */
package ch.bellevo.launcher.ui

import ch.bellevo.expovit.model.config.conf.options.ProxyType
import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.config.IConfigService
import ch.bellevo.launcher.MemorySettings
import java.awt.event.ActionEvent
import java.net.Authenticator
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import javax.swing.AbstractAction
import javax.swing.JButton
import javax.swing.JDialog
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProxySettingsDialogPmTest {

    private val launcherPm = LauncherPm {}

    /**
     * The button is placed in a dialog, so the event source sits in a window as a real dialog
     * button does.
     */
    private fun press(action: AbstractAction) {
        val button = JButton()
        JDialog().add(button)
        action.actionPerformed(ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""))
    }

    /**
     * Calls LauncherPm's private members by reflection to rebuild its launch arguments: the memory
     * arguments first, then the system-proxy flag if it is set.
     */
    private fun launchArguments(): List<String> {
        val memory = LauncherPm::class.java.getDeclaredMethod("getMemorySettings").apply { isAccessible = true }.invoke(launcherPm) as MemorySettings
        val systemProxy = LauncherPm::class.java.getDeclaredMethod("useSystemProxy").apply { isAccessible = true }.invoke(launcherPm) as Boolean
        return mutableListOf<String>().also { memory.addCommandLineArgs(it) } + if (systemProxy) listOf("-Djava.net.useSystemProxies=true") else listOf()
    }

    /** Saved settings apply at once to proxy and authentication, and to the next launch. */
    @Test
    fun savedSettingsApplyAtOnceAndToTheNextLaunch() {
        val pm = ProxySettingsDialogPm()
        val host = pm.proxyConfig.proxyInfo.proxyHost
        host.setEnabled(true)
        host.setProxyType(ProxyType.userProxy)
        host.httpHost.setValue("proxy.local")
        host.httpPort.setValue("3128")
        pm.proxyConfig.proxyInfo.proxyAuth.setEnabled(true)
        pm.proxyConfig.proxyInfo.proxyAuth.user.setValue("anna")
        pm.proxyConfig.proxyInfo.proxyAuth.password.setValue("secret")
        pm.proxyConfig.vmInfo.maxHeap.setValue("300m")
        press(pm.saveAction)

        // The user proxy applies to https URLs as well, and the address is left unresolved.
        assertEquals(listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.local", 3128))),
            ProxySelector.getDefault().select(URI("https://downloads.example/edec-run.jnlp")))
        // The default authenticator answers proxy requests for that host and port with the saved
        // user.
        assertEquals("anna", Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "http", "", "basic", null, Authenticator.RequestorType.PROXY).userName)
        // With a user proxy, no system-proxy flag is added.
        assertEquals(listOf("-Xmx300m"), launchArguments())

        val next = ProxySettingsDialogPm()
        // A new model reads the saved configuration back.
        assertEquals("proxy.local", next.proxyConfig.proxyInfo.proxyHost.httpHost.value)
        next.proxyConfig.proxyInfo.proxyHost.setProxyType(ProxyType.systemProxy)
        press(next.saveAction)
        // The heap size stays from the first save, and the system proxy adds its flag after it.
        assertEquals(listOf("-Xmx300m", "-Djava.net.useSystemProxies=true"), launchArguments())
    }

    /** Closing the dialog keeps the stored settings. */
    @Test
    fun closeDiscardsTheEdits() {
        // Read before editing, so the comparison is with the stored value.
        val stored = Services.get(IConfigService::class.java).proxyConfiguration.vmInfo.maxHeap.value
        val pm = ProxySettingsDialogPm()
        pm.proxyConfig.vmInfo.maxHeap.setValue("stored-not")

        press(pm.closeAction)

        // A new model after closing still shows the stored value.
        assertEquals(stored, ProxySettingsDialogPm().proxyConfig.vmInfo.maxHeap.value)
    }
}
