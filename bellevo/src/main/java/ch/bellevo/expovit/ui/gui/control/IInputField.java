/*
 * A shared contract that lets callers make input controls push their pending input.
 */
package ch.bellevo.expovit.ui.gui.control;

public interface IInputField {

    void save();

    void commit();

    boolean isVisible();
}
