/*
 * Wraps the VM's configured maximum heap value in a single string model, which is read once when
 * the panel model is built.
 */
package ch.bellevo.expovit.ui.dialog.option.pm;

import ch.bellevo.expovit.model.config.conf.options.VmInfo;
import ch.bellevo.expovit.ui.pm.model.IPm;
import ch.bellevo.expovit.ui.pm.model.StringPm;

public final class OptionVmPanelPm implements IPm {

    private final StringPm maxMemory;


    public OptionVmPanelPm(VmInfo vmInfo) {
        this.maxMemory = new StringPm(vmInfo.getMaxHeap());
    }

    public StringPm getMaxMemory() {
        return this.maxMemory;
    }

}
