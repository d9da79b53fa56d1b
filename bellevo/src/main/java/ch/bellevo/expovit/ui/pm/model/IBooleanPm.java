/*
 * A Swing button model that also reports a node's validation errors.
 */
package ch.bellevo.expovit.ui.pm.model;

import ch.bellevo.expovit.model.infra.IErrorListener;
import ch.bellevo.expovit.service.validate.ErrorInfo;

import javax.swing.ButtonModel;

public interface IBooleanPm extends ButtonModel {

	void addErrorListener(IErrorListener listener);

	ErrorInfo getErrorInfo();

}
