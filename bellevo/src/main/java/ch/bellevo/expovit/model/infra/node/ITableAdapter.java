/*
 * Describes one Swing table column over nodes of type T: header, type, cell value per node, width,
 * editability, editor and renderer.
 */
package ch.bellevo.expovit.model.infra.node;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface ITableAdapter<T extends ModelNode<T>> {

	String getColName();
	Class<?> getColType();
	Object getValue(T node);
	Integer getMaxWidth();
	Class<? extends TableCellEditor> getCellEditor();
	boolean isEditable();
	Class<? extends TableCellRenderer> getCellRenderer();
}
