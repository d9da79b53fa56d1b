/*
 * Callbacks for changes to configuration, root directory and read-only mode.
 */
package ch.bellevo.expovit.service.config;

public interface IConfigServiceListener {

	void configurationChanged();
	void rootChanged();
	void modeChanged(boolean readOnly);

}
