/*
 * A password input bound to a StringPm, which acts as both its Swing Document and its presentation
 * model. setModel installs the document and applies the model's current error, enabled, editable
 * and tooltip state. It then registers listeners so that later changes in the model update the
 * field. Pressing Enter, losing focus or calling commit runs model.triggerDataChanged. save does
 * this only when the model has no validator.
 */
package ch.bellevo.expovit.ui.gui.control;

import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.ui.gui.Design;
import ch.bellevo.expovit.ui.pm.model.IPmListener;
import ch.bellevo.expovit.ui.pm.model.StringPm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;
import javax.swing.border.LineBorder;

public class PasswordField extends JPasswordField implements ActionListener, FocusListener, IInputField {

    private StringPm model;

    public PasswordField(StringPm doc) {
        this();
        setModel(doc);
    }

    /**
     * This constructor sets no model. setModel must be called before the field takes focus,
     * handles Enter or gets setReadOnly, because those paths use the model field.
     */
    public PasswordField() {
        addAffirmListener();
        setBorder(new LineBorder(Design.CONTROL_BORDER, 1));
    }

    public void setModel(StringPm doc) {
        this.model = doc;
        setDocument(doc);
        // The error state is applied before addEnableListener. A non-empty model tooltip therefore
        // replaces the error message that setErrorState put in the tooltip.
        setErrorState(model.getErrorInfo());
        addErrorListener();
        addEnableListener();
    }

    private void addEnableListener() {
        this.setEnabled(model.isEnabled());
        this.setEditable(model.isEditable());
        setToolTipTextIfNotEmpty(model.getTooltip());
        model.add(new IPmListener() {
            @Override
            public void enabled(boolean value) {
                PasswordField.this.setEnabled(value);
            }

            @Override
            public void editable(boolean editable, String reason) {
                PasswordField.this.setEditable(editable);
                setToolTipTextIfNotEmpty(reason);
            }
        });
    }

    /**
     * A null or empty text leaves the earlier tooltip in place instead of clearing it.
     */
    private void setToolTipTextIfNotEmpty(String tooltip) {
        if (tooltip == null || tooltip.isEmpty()) {
            return;
        }
        setToolTipText(tooltip);
    }

    private void setErrorState(ErrorInfo info) {
        // The tooltip is replaced on every error update, even when hasError() is false.
        this.setToolTipText(info.message());
        if (info.hasError() == true) {
            setBackground(Design.ERROR_COLOR);
        } else {
            setNonErrorBackground();
        }
    }

    /**
     * Mandatory comes before disabled, so a disabled mandatory field still gets
     * CONTROL_BG_MANDATORY. isEnabled() is read only at this call; the enabled listener does not
     * paint the background again.
     */
    private void setNonErrorBackground() {
        if (model.isMandatory()) {
            this.setBackground(Design.CONTROL_BG_MANDATORY);
        } else {
            this.setBackground(isEnabled() ? Design.CONTROL_BG : Design.CONTROL_BG_DISABLED);
        }
    }

    private void addErrorListener() {
        model.addErrorListener(this::setErrorState);
    }

    public PasswordField setReadOnly() {
        setReadOnly(true);
        return this;
    }

    public PasswordField setReadOnly(boolean value) {
        // Read-only comes before mandatory. Passing false restores the mandatory or normal
        // background without checking the error or disabled state.
        this.setBackground(value == true ? Design.CONTROL_BG_READ_ONLY : model.isMandatory() ? Design.CONTROL_BG_MANDATORY : Design.CONTROL_BG);
        this.setEditable(!value);
        return this;
    }

    /**
     * The field registers itself as its own action and focus listener, so both Enter and focus
     * loss reach affirm.
     */
    private void addAffirmListener() {
        addActionListener(this);
        addFocusListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        affirm();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        affirm();
    }

    /**
     * Enter, focus loss, commit and save all go through this one call to the model.
     */
    private void affirm() {
        model.triggerDataChanged();
    }

    @Override
    public void commit() {
        affirm();
    }

    @Override
    public void save() {
        // With a validator, save does not trigger the model, while commit always does.
        if (model.hasValidator() == false) {
            affirm();
        }
    }
}
