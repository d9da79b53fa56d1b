/*
 * State query and save operations; save acts only in template state.
 */
package ch.bellevo.expovit.service.app;

public interface IAppService {
    void saveTemplate();
    AppState getAppState();
    void save();
}
