/*
 * A ResponsiveItem that also reports which ProxyType it represents.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.util.ui.ResponsiveItem;

public interface IProxyResponsiveItem extends ResponsiveItem {

    ProxyType getProxyType();

}
