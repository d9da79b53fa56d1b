/*
 * Callback that receives an ErrorInfo through its single change method.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.service.validate.ErrorInfo;

public interface IErrorListener {

    public void change(ErrorInfo errorInfo);

}
