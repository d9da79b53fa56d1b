/*
 * A transparent JPanel base class whose constructor adds Enter to the panel's forward focus keys,
 * next to the ones it inherits.
 */
package ch.bellevo.expovit.ui.gui.control;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DefaultPanel extends JPanel {

    public DefaultPanel() {
        setOpaque(false);
        addTraversalStrategy();
    }

    private void addTraversalStrategy() {
        // The inherited set is copied because getFocusTraversalKeys returns an unmodifiable set,
        // so adding Enter to it directly would throw.
        Set<AWTKeyStroke> aSet = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        aSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, aSet);
    }

}
