/*
 * Holds a single java.io.File, with null meaning unset, and uses its path string as the text and
 * XML form. Every setter funnels into setValue(File, boolean), which skips unchanged values and
 * otherwise fires a change event with the dirty flag.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;

import java.io.File;

public final class FileNode extends PrimitiveBase<FileNode> {

	private File value;

	public FileNode() {
		this(null);
	}

	public FileNode(File initialValue) {
		super();
		this.value = initialValue;
	}

	@Override
	String getXmlValueString() {
		return getStringValue();
	}

	@Override
	public void parseValue(LoggingContext context, String text) {
		// Any text becomes a File, so empty text yields new File(""), which counts as initialized.
		setValue(new File(text));
	}

	public void setValue(File newValue) {
		setValue(newValue, true);
	}

	public void setValue(File newValue, boolean dirty) {
		if (isSameValue(value, newValue)) {
			return;
		}
		value = newValue;
		fireEvent(dirty);
	}

	@Override
	public void setValue(Object value, boolean dirty) {
		// A value that is neither a File nor null throws ClassCastException here.
		setValue((File) value, dirty);
	}

	@Override
	public boolean isInitialized() {
		return value != null;
	}

	@Override
	public File getValue() {
		return value;
	}

	public File getValueSave() {
		if (isInitialized()) {
			return value;
		}
		// Gives an empty-path File instead of null, so callers need no null check.
		return new File("");
	}
	
	@Override
	public FileNode getCopy(ModelNode<?> parent) {
		FileNode result = new FileNode(value);
		super.completeCopy(result, parent);
		return result;
	}

	@Override
	public boolean isEqual(FileNode other) {
		return isSameValue(value, other.value);
	}

	@Override
	public String getStringValue() {
		if (!isInitialized()) {
			return "";
		}
		return value.getPath();
	}

	@Override
	public String toString() {
		return getStringValue();
	}

	@Override
	public void traverse(ITraversal traversal) {
		traversal.visit(this);
	}

	@Override
	public void clear() {
		// Resolves to setValue(File) and so marks the change dirty.
		setValue(null);
	}

	@Override
	public void cumulate(FileNode summand) {
		// nothing: always take most recent value
	}
}
