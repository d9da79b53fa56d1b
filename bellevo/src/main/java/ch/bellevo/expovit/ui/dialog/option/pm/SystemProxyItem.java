/*
 * Responsive item for the system proxy choice. It maps to ProxyType.systemProxy, has a label but
 * no icon, and adds nothing to the panel it is given.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.service.Services;

import java.nio.file.Path;

import javax.swing.JPanel;

public final class SystemProxyItem implements IProxyResponsiveItem {

    @Override
    public void createContent(JPanel content) {

    }

    @Override
    public Path getIconPath() {
        return null;
    }

    @Override
    public String getLabel() {
        return Services.getText("4446");
    }

    @Override
    public ProxyType getProxyType() {
        return ProxyType.systemProxy;
    }

}
