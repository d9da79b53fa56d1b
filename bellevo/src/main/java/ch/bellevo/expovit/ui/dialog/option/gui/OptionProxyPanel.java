/*
 * Lays out the proxy options as a single growing column: a proxy section that can be switched on
 * or off, a separator, and the VM settings panel built from pm.getVmPm().
 */
package ch.bellevo.expovit.ui.dialog.option.gui;

import ch.bellevo.expovit.model.config.conf.options.ProxyHost;
import ch.bellevo.expovit.ui.dialog.option.pm.OptionDialogProxyPm;
import ch.bellevo.expovit.ui.gui.control.DefaultPanel;
import ch.bellevo.expovit.util.ui.enablement.ResponsiveEnablement;

import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class OptionProxyPanel extends DefaultPanel {
	private final OptionDialogProxyPm pm;

	public OptionProxyPanel(OptionDialogProxyPm pm) {
		this.pm = pm;
		setLayout(new MigLayout("wrap 1", "grow", ""));
		add(createProxyResponsiveItem());
		add(new JSeparator(), "grow");
		add(new OptionVmPanel(pm.getVmPm()));
	}

	/**
	 * The switch starts from ProxyHost.isEnabled() and writes changes back through setEnabled. Its
	 * content, ProxyItem, embeds OptionProxyHostPanel with the same pm.
	 */
	private ResponsiveEnablement createProxyResponsiveItem() {
		ProxyHost proxyHost = pm.getProxyInfo().getProxyHost();
		ResponsiveEnablement responsiveEnablement = new ResponsiveEnablement(new ProxyItem(pm), proxyHost.isEnabled());
		responsiveEnablement.addListener(proxyHost::setEnabled);
		return responsiveEnablement;
	}

}
