/*
 * Contract for the GUI service: editor commit, shutdown, main frame access and busy cursor.
 */
package ch.bellevo.expovit.service.gui;

import javax.swing.JFrame;

public interface IGuiService {

    void                commitCurrentEditor();

    void                shutdown();

    JFrame              getMainFrame();

    void                setHourGlassCursor(boolean value);

}
