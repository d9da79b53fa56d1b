/*
 * Shows a heading and one labelled text field built from the memory value that OptionVmPanelPm
 * returns.
 */
package ch.bellevo.expovit.ui.dialog.option.gui;

import ch.bellevo.expovit.ui.dialog.option.pm.OptionVmPanelPm;
import ch.bellevo.expovit.ui.gui.control.DefaultPanel;
import ch.bellevo.expovit.ui.gui.control.Label;
import ch.bellevo.expovit.ui.gui.control.StringField;

import net.miginfocom.swing.MigLayout;

public final class OptionVmPanel extends DefaultPanel {

	public OptionVmPanel(OptionVmPanelPm pm) {
		// A label column, then a 10-pixel gap, then a field column sized 100 and filled.
		setLayout(new MigLayout("", "[]10[100, fill]", ""));
		add(new Label("<html><b>VM-Settings<b></html>"), "wrap");
		add(new Label("Memory (Bsp: 4000m)"));
		add(new StringField(pm.getMaxMemory()));
	}

}
