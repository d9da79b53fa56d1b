/*
 * Application states; AppService starts in newSending and changes through changeTemplateState.
 */
package ch.bellevo.expovit.service.app;

public enum AppState {
    newSending,
    sending,
    template;
}
