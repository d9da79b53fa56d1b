/*
 * Presentation model for the proxy options page. It builds its child models once, from a ProxyInfo
 * and a VmInfo, and hands them to the view through getters. The selected proxy type is not cached
 * here: both the getter and the setter go straight to the ProxyInfo's proxy host, so that object
 * is the shared state. Disposables registered through add are released together when dispose is
 * called.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.ProxyInfo;
import ch.bellevo.expovit.model.config.conf.options.ProxyType;
import ch.bellevo.expovit.model.config.conf.options.VmInfo;
import ch.bellevo.expovit.ui.pm.model.EnabledPm;
import ch.bellevo.expovit.ui.pm.model.IPm;
import ch.bellevo.expovit.ui.pm.model.StringPm;
import ch.bellevo.expovit.util.disposable.Disposables;
import ch.bellevo.expovit.util.disposable.IDisposable;

public final class OptionDialogProxyPm implements IPm, IDisposable {

    /**
     * Collects resources that the view registers through add, so that one dispose call releases
     * all of them.
     */
    private final Disposables disposables = new Disposables();

    private final ProxyInfo proxyInfo;
    private final StringPm httpHost;
    private final StringPm httpPort;
    private final EnabledPm useAuthPm;
    private final OptionProxyAuthPm authPm;
    private final OptionVmPanelPm vmPm;


    /**
     * Each string model starts from the current value in proxyInfo. The constructor dereferences
     * proxyInfo, its proxy host, its auth and vmInfo, so all of them must be non-null.
     */
    public OptionDialogProxyPm(ProxyInfo proxyInfo, VmInfo vmInfo) {
        this.proxyInfo = proxyInfo;
        this.httpHost = new StringPm(proxyInfo.getProxyHost().getHttpHost());
        this.httpPort = new StringPm(proxyInfo.getProxyHost().getHttpPort());
        this.useAuthPm = new EnabledPm(proxyInfo.getProxyAuth());
        this.authPm = new OptionProxyAuthPm(proxyInfo);
        this.vmPm = new OptionVmPanelPm(vmInfo);
    }

    public StringPm getHttpHost() {
        return this.httpHost;
    }

    public StringPm getHttpPort() {
        return this.httpPort;
    }

    @Override
    public void dispose() {
        this.disposables.dispose();
    }

    public void add(IDisposable disposable) {
        this.disposables.add(disposable);
    }

    public ProxyInfo getProxyInfo() {
        return this.proxyInfo;
    }

    public EnabledPm getUseAuthPm() {
        return this.useAuthPm;
    }

    public OptionProxyAuthPm getAuthPm() {
        return this.authPm;
    }

    public OptionVmPanelPm getVmPm() {
        return this.vmPm;
    }

    /**
     * Writes through to the shared ProxyInfo, so anything else holding that ProxyInfo sees the new
     * type at once.
     */
    public void setSelectedProxyType(ProxyType proxyType) {
        this.proxyInfo.getProxyHost().setProxyType(proxyType);
    }

    public ProxyType getSelectedProxyType() {
        return this.proxyInfo.getProxyHost().getProxyType();
    }
}
