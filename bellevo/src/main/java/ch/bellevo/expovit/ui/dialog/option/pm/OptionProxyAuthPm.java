/*
 * Holds editable string models for the proxy user name and password. Each is seeded once from the
 * proxy's auth settings when the object is constructed.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.ProxyInfo;
import ch.bellevo.expovit.ui.pm.model.StringPm;

public class OptionProxyAuthPm {

    private StringPm user;
    private StringPm password;

    /**
     * Reads proxyInfo.getProxyAuth() twice, so it must return a non-null value.
     */
    public OptionProxyAuthPm(ProxyInfo proxyInfo) {
        user = new StringPm(proxyInfo.getProxyAuth().getUser());
        password = new StringPm(proxyInfo.getProxyAuth().getPassword());
    }

    public StringPm getUser() {
        return this.user;
    }

    public StringPm getPassword() {
        return this.password;
    }

}
