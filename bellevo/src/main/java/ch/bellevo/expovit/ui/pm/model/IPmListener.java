/*
 * Receives enabled and editable changes; StringPm sends a null reason when editing is allowed
 * again.
 */
package ch.bellevo.expovit.ui.pm.model;

public interface IPmListener {

	void enabled(boolean enabled);

	void editable(boolean editable, String reason);

}
