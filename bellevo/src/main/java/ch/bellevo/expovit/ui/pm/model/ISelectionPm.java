/*
 * A combo box model that also reports mandatory and enabled state, takes error listeners and
 * IPmListeners, and must be disposed.
 */
package ch.bellevo.expovit.ui.pm.model;

import ch.bellevo.expovit.model.infra.IErrorListener;
import ch.bellevo.expovit.service.validate.ErrorInfo;
import ch.bellevo.expovit.util.disposable.IDisposable;

import javax.swing.ComboBoxModel;

public interface ISelectionPm<T> extends ComboBoxModel<T>, IDisposable {

	boolean isMandatory();

	void addErrorListener(IErrorListener listener);

	ErrorInfo getErrorInfo();

	boolean isEnabled();

	void add(IPmListener listener);

}
