/*
 * Gets AppService's new state and template file, null in sending.
 */
package ch.bellevo.expovit.service.app;

import java.io.File;

public interface IAppChangedListener {
    void stateChanged(AppState appState, File template);
}
