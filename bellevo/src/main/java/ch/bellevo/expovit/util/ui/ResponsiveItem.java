package ch.bellevo.expovit.util.ui;

import java.nio.file.Path;

import javax.swing.JPanel;

/**
 * A labelled piece of a form whose content a responsive panel shows, hides, enables or disables.
 */
public interface ResponsiveItem {

	/**
	 * Fills the given panel with the item's controls.
	 */
	void createContent(JPanel panel);

	/**
	 * May be null when the item has no icon.
	 */
	Path getIconPath();

	/**
	 * Used as the text of the item's radio button or check box.
	 */
	String getLabel();
}
