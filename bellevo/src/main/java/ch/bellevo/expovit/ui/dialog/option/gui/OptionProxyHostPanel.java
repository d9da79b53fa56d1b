/*
 * Builds the proxy-host part of the proxy options. A disclosure chooses between the system proxy
 * and a manually entered host, and an authentication section that can be switched on or off sits
 * below it. Both controls take their first state from OptionDialogProxyPm and write user changes
 * straight back. The chosen type goes through pm.setSelectedProxyType, and the authentication
 * switch goes through the ProxyAuth object's setEnabled.
 */
package ch.bellevo.expovit.ui.dialog.option.gui;

import ch.bellevo.expovit.model.config.conf.options.ProxyAuth;
import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.ui.dialog.option.pm.IProxyResponsiveItem;
import ch.bellevo.expovit.ui.dialog.option.pm.OptionDialogProxyPm;
import ch.bellevo.expovit.ui.dialog.option.pm.ProxyHostItem;
import ch.bellevo.expovit.ui.dialog.option.pm.SystemProxyItem;
import ch.bellevo.expovit.ui.gui.control.DefaultPanel;
import ch.bellevo.expovit.util.ui.disclosure.ResponsiveDisclosure;
import ch.bellevo.expovit.util.ui.enablement.ResponsiveEnablement;

import net.miginfocom.swing.MigLayout;

public final class OptionProxyHostPanel extends DefaultPanel {

	private final OptionDialogProxyPm pm;

	public OptionProxyHostPanel(OptionDialogProxyPm pm) {
		this.pm = pm;
		// One column and two rows; "wrap" puts the authentication section below the selection.
		setLayout(new MigLayout("", "[]", "[][]"));
		add(createProxySelection(), "wrap");
		add(createProxyAuthentication());
	}

	private ResponsiveDisclosure createProxySelection() {
		ResponsiveDisclosure responsiveDisclosure = new ResponsiveDisclosure();
		SystemProxyItem systemProxyItem = new SystemProxyItem();
		responsiveDisclosure.addItem(systemProxyItem);
		ProxyHostItem proxyHostItem = new ProxyHostItem(pm);
		responsiveDisclosure.addItem(proxyHostItem);
		// Any type other than ProxyType.systemProxy preselects the manual host item.
		responsiveDisclosure.setSelectedItem(pm.getSelectedProxyType() == ProxyType.systemProxy
				? systemProxyItem : proxyHostItem);
		// The listener turns the selected value into a ProxyType by casting it to
		// IProxyResponsiveItem, so every item added to this disclosure must implement that
		// interface.
		responsiveDisclosure.addListener(selectedValue -> pm.setSelectedProxyType(((IProxyResponsiveItem) selectedValue).getProxyType()));
		return responsiveDisclosure;
	}

	private ResponsiveEnablement createProxyAuthentication() {
		// The ProxyAuth is fetched once; toggling the switch later writes to this same instance.
		ProxyAuth proxyAuth = pm.getProxyInfo().getProxyAuth();
		ResponsiveEnablement responsiveEnablement = new ResponsiveEnablement(new ProxyAuthItem(pm.getAuthPm()), proxyAuth.isEnabled());
		responsiveEnablement.addListener(proxyAuth::setEnabled);
		return responsiveEnablement;
	}


}
