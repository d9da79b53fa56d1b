/*
 * Responsive item for the user-defined proxy choice, which maps to ProxyType.userProxy. Its
 * content is a single row of host and port fields bound to the shared OptionDialogProxyPm, so
 * edits go to that model's string models.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.ui.gui.control.Label;
import ch.bellevo.expovit.ui.gui.control.StringField;

import java.nio.file.Path;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class ProxyHostItem implements IProxyResponsiveItem {

    private final OptionDialogProxyPm pm;

    public ProxyHostItem(OptionDialogProxyPm pm) {
        this.pm = pm;
    }

    @Override
    public void createContent(JPanel parentPanel) {
        // Replaces the parent's layout with a single-column MigLayout, so the row panel added
        // below gets its own cell.
        parentPanel.setLayout(new MigLayout("", "[]", "[]"));
        final JPanel panel = new JPanel();
        // Four columns: the host label, a 200 px host field that fills its cell, a 10 px gap, the
        // port label, then a 50 px port field.
        panel.setLayout(new MigLayout("", "[][200, fill]10[][50, fill]", "[]"));
        panel.setOpaque(false);
        panel.add(new Label(Services.getText("4422")));
        panel.add(new StringField(this.pm.getHttpHost()));
        panel.add(new Label(Services.getText("4423")));
        panel.add(new StringField(this.pm.getHttpPort()));
        // The wrap constraint ends the row, so anything added to the parent later starts on the
        // next line.
        parentPanel.add(panel, "wrap");
    }


    @Override
    public Path getIconPath() {
        return null;
    }

    @Override
    public String getLabel() {
        return Services.getText("4445");
    }

    @Override
    public ProxyType getProxyType() {
        return ProxyType.userProxy;
    }

}
