/*
 * Binds a toggle-button model two ways to a node's enabled flag. Node changes are copied into the
 * selection, and model changes are written back with setEnabled. Node-side listeners are kept in
 * disposables and released by dispose.
 */
package ch.bellevo.expovit.ui.pm.model;

import ch.bellevo.expovit.model.infra.IErrorListener;
import ch.bellevo.expovit.model.infra.event.IChangeListener;
import ch.bellevo.expovit.model.infra.node.NodeBase;
import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.disposable.Disposables;
import ch.bellevo.expovit.util.disposable.IDisposable;

import javax.swing.JToggleButton;

public class EnabledPm extends JToggleButton.ToggleButtonModel implements IDisposable, IBooleanPm {

	private final NodeBase<?> node;
	private final Disposables disposables = new Disposables();

	public EnabledPm(NodeBase<?> node) {
		Check.assertNotNull(node);
		this.node = node;
		// This runs before the model's own listener exists, so the initial copy does not write
		// back to the node.
		this.setSelected(node.isEnabled());
		addPmListener();
		disposables.add(node.addChangeListener(createNodeListener()));
	}

	@Override
	public void addErrorListener(IErrorListener listener) {
		disposables.add(node.addErrorListener(listener));
	}

	@Override
	public ErrorInfo getErrorInfo() {
		return node.getErrorInfo();
	}

	private IChangeListener createNodeListener() {
		return (source, info) -> this.setSelected(node.isEnabled());
	}

	private void addPmListener() {
		// Button models also fire change events for press, arm and rollover, so each of those
		// writes the current selection to the node as well.
		this.addChangeListener(e -> {
			node.setEnabled(this.isSelected());
		});
	}

	@Override
	public void dispose() {
		disposables.dispose();

	}

}
