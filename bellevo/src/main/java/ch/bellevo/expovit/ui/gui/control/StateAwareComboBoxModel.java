package ch.bellevo.expovit.ui.gui.control;

import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import javax.swing.DefaultComboBoxModel;

/**
 * In contrast to a ListModel, the ComboBoxModel can have only one selected item
 * instead of multiple selected indices. That makes selection listeners easier
 * if you have the whole model at hand.
 */
public class StateAwareComboBoxModel<E> extends DefaultComboBoxModel<E> {

    /**
     * Enabled state lives in the model so every combo box showing it stays in sync.
     */
    private boolean enabled = true;

    private final ListenerList<IComboStateListener> stateListeners = new ListenerList<>();
    private final ListenerList<ISelectionChangeListener> selectionListeners = new ListenerList<>();

    /**
     * Listeners are notified even when the value does not change.
     */
    public void setEnabled(boolean value) {
        this.enabled  = value;
        notifyStateListeners();
    }

    private void notifyStateListeners() {
        for (IComboStateListener listener : stateListeners) {
            listener.stateChanged();
        }
    }

    protected boolean getEnabledState() {
        return enabled;
    }

    public IDisposable addStateListener(IComboStateListener listener) {
        return stateListeners.add(listener);
    }

    /**
     * The returned disposable is dropped, so selection listeners stay registered for the model's
     * lifetime.
     */
    public void addSelectionChangeListener(ISelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    private void fireSelectionChanged() {
        for (ISelectionChangeListener l : selectionListeners) {
            l.selectionChanged();
        }
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // Read before the super call, so the check is against the previous selection.
        Object currentSelection = getSelectedItem();
        super.setSelectedItem(anObject);
        if (currentSelection != null) {
            // Initial selection of model is not fired.
            // Only after the model has set its selected item.
            // If the model does not define a selected item, selectionChanged() is
            // never fired.
            fireSelectionChanged();
        }
    }

    public static interface ISelectionChangeListener {

        void selectionChanged();
    }

    public static interface IComboStateListener {

        void stateChanged();
    }

}
