/*
 * A JComboBox whose enabled state follows a StateAwareComboBoxModel. It listens to that model and
 * drops the listener when the model is replaced.
 */
package ch.bellevo.expovit.ui.gui.control;

import ch.bellevo.expovit.util.disposable.IDisposable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class StateAwareComboBox<E> extends JComboBox<E> {

    // no initializer: it would run after super(aModel) and drop the handle that setModel set
    private IDisposable stateListenerDisposable;

    public StateAwareComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
    }

    @Override
    public void setModel(ComboBoxModel<E> aModel) {
        // Disposing the old handle detaches this box from the previous model. After that, the old
        // model's setEnabled no longer toggles this box.
        super.setModel(aModel);
        if (stateListenerDisposable != null) {
            stateListenerDisposable.dispose();
        }
        stateListenerDisposable = null;
        // For other model types no listener is added, and the box keeps its current enabled state.
        if (aModel instanceof StateAwareComboBoxModel<E> model) {
            this.setEnabled(model.getEnabledState());
            stateListenerDisposable = model.addStateListener(() -> this.setEnabled(model.getEnabledState()));
        }
    }

}
