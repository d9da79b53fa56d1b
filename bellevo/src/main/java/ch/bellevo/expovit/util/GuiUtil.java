/*
 * Swing and AWT helpers. They copy a loaded image into one matching a graphics configuration,
 * enable or disable whole component trees, find the window behind an event source, close dialogs
 * by sending a close request, and bind Escape to an action. closeDialog and the default Escape
 * action both rely on getWindowAncestor to turn an event into its window.
 */
package ch.bellevo.expovit.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class GuiUtil {
    public static BufferedImage loadImage(GraphicsConfiguration graphicsConfiguration, InputStream inputStream) {
        try {
            BufferedImage raw = ImageIO.read(inputStream);
            // The two-argument createCompatibleImage returns an opaque image, so transparent areas
            // of the source are not kept.
            BufferedImage result = graphicsConfiguration.createCompatibleImage(raw.getWidth(), raw.getHeight());
            // copy the loaded image into an image compatible with the graphics configuration
            Graphics graphics = result.getGraphics();
            graphics.drawImage(raw, 0, 0, null);
            graphics.dispose();
            return result;
        } catch (IOException e) {
            throw Check.fail(e);
        }
    }

    /**
     * Recurses depth first through every descendant; the container itself keeps its own enabled
     * state.
     */
    public static void setEnabled(Container container, boolean enable) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component current = container.getComponent(i);
            current.setEnabled(enable);
            if (current instanceof Container) {
                setEnabled((Container) current, enable);
            }
        }
    }

    public static Window getWindowAncestor(AWTEvent e) {
        if (e.getSource() == null || !(e.getSource() instanceof Component)) {
            throw new IllegalArgumentException("Source is null or not of type Component");
        }

        Component source = (Component) e.getSource();
        Window windowAncestor = SwingUtilities.getWindowAncestor(source);
        // A menu item in a popup may have no window ancestor of its own, so the window of the
        // component that opened the popup is used.
        if (windowAncestor == null && source instanceof JMenuItem) {
            Container parent = source.getParent();

            if (parent instanceof JPopupMenu) {
                return SwingUtilities.getWindowAncestor(((JPopupMenu) parent).getInvoker());
            }
        }

        return windowAncestor;
    }

    public static void closeDialog(ActionEvent e) {
        closeDialog(getWindowAncestor(e));
    }

    public static void closeDialog(Window dialog) {
        // Sending WINDOW_CLOSING runs the window's listeners and default close operation, as a
        // click on the close button would, instead of disposing directly.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }

    public static void addEscapeAction(JRootPane rootPane, Action escapeAction) {
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");

        // WHEN_IN_FOCUSED_WINDOW fires the binding whichever component in the window has focus.
        // The shared "ESCAPE" key links the input map to the action map, and a second call
        // replaces the action.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", escapeAction);
    }

    public static void addEscapeAction(JRootPane rootPane) {
        addEscapeAction(rootPane, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The event source is the component the key binding fired on. Its window is
                // disposed directly, without sending WINDOW_CLOSING.
                getWindowAncestor(e).dispose();
            }
        });
    }
}
