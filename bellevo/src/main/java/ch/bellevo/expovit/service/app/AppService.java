/*
 * Keeps the application state, starting at newSending, and the open template file;
 * changeTemplateState sets both and tells each registered listener. save acts only in template
 * state, where saveTemplate requires an open template, and handleExitRequest commits the current
 * editor before shutting the GUI down.
 */
package ch.bellevo.expovit.service.app;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.gui.IGuiService;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.io.File;

public class AppService implements IAppService {

    private final ListenerList<IAppChangedListener> listeners = new ListenerList<>();
    private AppState appState = AppState.newSending;
    private File currentTemplate;

    public void handleExitRequest() {
        Check.checkEDT();
        Services.get(IGuiService.class).commitCurrentEditor();
        Services.get(IGuiService.class).shutdown();
    }

    public void changeTemplateState(File template) {
        // A null file means no template is open, so the state becomes sending.
        AppState stateToBeSet = template == null ? AppState.sending : AppState.template;
        changeTemplateState(template, stateToBeSet);
    }

    private void changeTemplateState(File template, AppState appState) {
        currentTemplate = template;
        // The state is assigned before notifying, so listeners that call getAppState see the new
        // state.
        this.appState = appState;
        for (IAppChangedListener listener : listeners) {
            listener.stateChanged(appState, template);
        }
    }

    @Override
    public void saveTemplate() {
        Check.assertNotNull(currentTemplate, "No template open");
    }

    @Override
    public AppState getAppState() {
        return appState;
    }

    @Override
    public void save() {
        switch (getAppState()) {
        case template:
            saveTemplate();
            break;
        default:
            break;
        }
    }
}
