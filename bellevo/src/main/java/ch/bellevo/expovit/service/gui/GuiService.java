/*
 * Swing service that remembers the focused input field and saves it once a second, switches every
 * window's cursor between wait and default, and closes the launcher window on shutdown. The
 * constructor starts a repeating one-second Swing timer and then registers a keyboard-focus
 * listener. The listener writes focusInputField, and the timer and commitCurrentEditor read it, so
 * that field is the state they share. addIcons is a standalone helper that sets three logo sizes
 * on any given window.
 */
package ch.bellevo.expovit.service.gui;

import ch.bellevo.expovit.ui.gui.control.IInputField;
import ch.bellevo.expovit.ui.img.IconLoader;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.launcher.ui.LauncherUI;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.Timer;

public class GuiService implements IGuiService {

    public static enum ExportTab {

        template,
        imp,
        sendingList,
        header,
        itemList,
        forms;

    }

    private JFrame          frame;

    private IInputField     focusInputField;
    private Timer           timer;
    private boolean         hourGlassCursor = false;


    /**
     * Icons are listed largest first (32, 24, 16 pixels), and the window picks the size it needs
     * from the list.
     */
    public static void       addIcons(Window frame) {
        List <Image> imageList = new ArrayList <Image>();
        imageList.add(IconLoader.getIcon("icon/logo/icon-32x32.png").getImage());
        imageList.add(IconLoader.getIcon("icon/logo/icon-24x24.png").getImage());
        imageList.add(IconLoader.getIcon("icon/logo/icon-16x16.png").getImage());
        frame.setIconImages(imageList);
    }

    public                      GuiService() {
        startCommitTimer();
        addFocusListener();
    }

    /**
     * The main frame is the launcher's window, known once LauncherUI.show() made it visible.
     */
    @Override
    public JFrame               getMainFrame() {
        Check.checkEDT();
        // The field is refreshed from the launcher on every call and may be null before the
        // launcher window exists; shutdown reads it the same way.
        frame = LauncherUI.Companion.getMainWindow();
        return frame;
    }

    private void                startCommitTimer() {
        // Swing timers fire on the event thread, so save runs on it every 1000 ms unless no field
        // has been focused yet or the remembered one is hidden.
        timer = new Timer(1000, e -> {
            Check.checkEDT();
            if (focusInputField == null)
                return;
            if (! focusInputField.isVisible())
                return;
            focusInputField.save();
        });
        timer.setRepeats(true);
        timer.start();
    }

    @Override
    public void                 shutdown() {
        timer.stop();
        frame = LauncherUI.Companion.getMainWindow();
        // Without a launcher window nothing is disposed and no exit is scheduled.
        if (frame == null) {
            return;
        }
        frame.dispose();
        // This local timer shadows the field, which still holds the stopped commit timer; it fires
        // once and ends the process 20000 ms (20 s) after the window is disposed.
        Timer timer = new Timer(20000, e -> {
            System.exit(0);
        });
        timer.setRepeats(false);
        timer.start();
        return;
    }

    private void                addFocusListener() {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener(e -> {
            String prop = e.getPropertyName();
            if ("focusOwner".equals(prop)) {
                // Only focus moving onto an IInputField replaces the field, so focusing a button
                // afterwards leaves the last input field remembered and still saved by the timer.
                if (e.getNewValue() instanceof IInputField) {
                    focusInputField = (IInputField) e.getNewValue();
                }
            }
        });
    }

    @Override
    public void                 commitCurrentEditor() {
        // Does nothing until some input field has had focus; commit is a different call from the
        // timer's save.
        if (focusInputField != null) {
            focusInputField.commit();
        }
    }

    @Override
    public void                 setHourGlassCursor(boolean value) {
        hourGlassCursor = value;

        if (hourGlassCursor) {
            setHourGlassCursor();
        }
        else {
            setNormalCursor();
        }
    }

    private void                setHourGlassCursor() {
        // Only windows that exist at this moment get the cursor; a window opened later keeps its
        // own.
        for (Window current : JFrame.getWindows()) {
            current.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    private void                setNormalCursor() {
        for (Window current : JFrame.getWindows()) {
            current.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
