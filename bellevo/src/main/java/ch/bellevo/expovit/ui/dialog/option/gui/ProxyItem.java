/*
 * ResponsiveItem whose content is an OptionProxyHostPanel using the given OptionDialogProxyPm, so
 * choices made there land in the same model the enclosing proxy panel uses.
 */
package ch.bellevo.expovit.ui.dialog.option.gui;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.ui.dialog.option.pm.OptionDialogProxyPm;
import ch.bellevo.expovit.util.ui.ResponsiveItem;

import java.nio.file.Path;

import javax.swing.JPanel;

public final class ProxyItem implements ResponsiveItem {

	private final OptionDialogProxyPm pm;

	public ProxyItem(OptionDialogProxyPm pm) {
		this.pm = pm;
	}

	@Override
	public void createContent(JPanel panel) {
		// Each call adds a newly built OptionProxyHostPanel to the panel passed in.
		panel.add(new OptionProxyHostPanel(pm));
	}

	@Override
	public Path getIconPath() {
		return null;
	}

	@Override
	public String getLabel() {
		return Services.getText("4420");
	}

}
