/*
 * Backs a plain text document with a string node. Node changes replace the whole text through a
 * change listener, while edits reach the node only when triggerDataChanged is called. The class
 * also keeps enabled and editable flags and a tooltip reason, and notifies IPmListeners only when
 * a flag actually changes. Dispose releases the node listeners but not the IPmListeners.
 */
package ch.bellevo.expovit.ui.pm.model;

import ch.bellevo.expovit.model.infra.IErrorListener;
import ch.bellevo.expovit.model.infra.event.IChangeListener;
import ch.bellevo.expovit.model.infra.node.StringNodeBase;
import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.disposable.Disposables;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class StringPm extends PlainDocument implements IDisposable {

	private final StringNodeBase<?> node;
	private final Disposables disposables = new Disposables();
	private boolean enabled = true;
	private boolean editable = true;
	private String tooltip;

	private final ListenerList<IPmListener> listeners = new ListenerList<>();

	public StringPm(StringNodeBase<?> node) {
		this.node = node;
		// The filter is installed before the initial text is set, so that first insert already
		// passes through the filter built from the node's maximum length.
		this.setDocumentFilter(new MaxCharsFilter(node.getMaxLength()));
		setText(node.getStringValue());
		disposables.add(node.addChangeListener(createNodeListener()));
	}

	public void addErrorListener(IErrorListener listener) {
		disposables.add(node.addErrorListener(listener));
	}

	private IChangeListener createNodeListener() {
		return (source, info) -> this.setText(node.getValue());
	}

	private void setText(String string) {
		// This compares the node's current value, not the argument, with the document. When they
		// already match, no remove and insert events are fired.
		if (node.getValue().equals(getText())) {
			return;
		}
		try {
			remove(0, getLength());
			insertString(0, string, null);
		} catch (BadLocationException e) {
			Check.fail(e);
		}
	}

	public boolean isMandatory() {
		return node.isMandatory();
	}

	/**
	 * This is the only path from the document to the node; no document listener in this class
	 * calls it on each edit.
	 */
	public void triggerDataChanged() {
		node.setValue(getText());
	}

	private String getText() {
		try {
			return getText(0, getLength());
		} catch (BadLocationException e) {
			throw Check.fail(e);
		}
	}

	@Override
	public void dispose() {
		disposables.dispose();
	}

	public ErrorInfo getErrorInfo() {
		return node.getErrorInfo();
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) {
			return;
		}
		this.enabled = enabled;
		for (IPmListener listener : listeners) {
			listener.enabled(enabled);
		}
	}

	public void setEditableTrue() {
		if (editable) {
			return;
		}
		this.editable = true;
		this.tooltip = null;
		triggerEditableChanged(null);
	}

	/**
	 * The reason is kept as the tooltip and passed to listeners. setEditableTrue clears it and
	 * passes null.
	 */
	public void setEditableFalse(String reason) {
		if (!editable) {
			return;
		}
		this.editable = false;
		this.tooltip = reason;
		triggerEditableChanged(reason);
	}

	private void triggerEditableChanged(String reason) {
		for (IPmListener listener : listeners) {
			listener.editable(editable, reason);
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void add(IPmListener listener) {
		listeners.add(listener);
	}

	public boolean hasValidator() {
		return node.getValidator() != null;
	}

	public boolean isEmpty() {
		return getText().isEmpty();
	}
}
