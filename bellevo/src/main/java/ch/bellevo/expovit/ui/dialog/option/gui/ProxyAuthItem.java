/*
 * Supplies the proxy-authentication section as a ResponsiveItem. It has a localized label and two
 * rows, user name and password. Their fields are built from the values that OptionProxyAuthPm
 * returns.
 */
package ch.bellevo.expovit.ui.dialog.option.gui;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.ui.dialog.option.pm.OptionProxyAuthPm;
import ch.bellevo.expovit.ui.gui.control.Label;
import ch.bellevo.expovit.ui.gui.control.PasswordField;
import ch.bellevo.expovit.ui.gui.control.StringField;
import ch.bellevo.expovit.util.ui.ResponsiveItem;

import java.nio.file.Path;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class ProxyAuthItem implements ResponsiveItem {

	private final OptionProxyAuthPm pm;

	public ProxyAuthItem(OptionProxyAuthPm pm) {
		this.pm = pm;
	}

	@Override
	public void createContent(JPanel panel) {
		// The label column is at least 92 pixels and the field column is 200 and filled; "wrap"
		// after the user row puts the password on the second row.
		panel.setLayout(new MigLayout("fill", "[92::][200, fill]", "[][]"));
		panel.add(new Label(Services.getText("4425")));
		panel.add(new StringField(pm.getUser()), "wrap");
		panel.add(new Label(Services.getText("4426")));
		panel.add(new PasswordField(pm.getPassword()));
	}

	@Override
	public Path getIconPath() {
		// This item has no icon.
		return null;
	}

	@Override
	public String getLabel() {
		return Services.getText("4424");
	}

}
