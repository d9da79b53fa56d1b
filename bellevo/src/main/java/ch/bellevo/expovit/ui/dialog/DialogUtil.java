/*
 * Static helpers around JOptionPane for message, confirmation and input dialogs, plus placing
 * windows relative to an owner. The confirmation helpers take localized button labels from
 * Services.getText and all pass through the private showDialog. That method returns the index of
 * the clicked option, so 0 means the first, preselected button. The Answer overload turns the
 * result into an enum, and showBigText shows long text in a scrollable dialog centered on its
 * parent.
 */
package ch.bellevo.expovit.ui.dialog;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.gui.IGuiService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogUtil {

	/**
	 * Result of the Window-based showDialog: yes for the first button, no for the second, and
	 * cancel for anything else.
	 */
	public enum Answer{
		yes, no, cancel
	}

	public static void showErrorDialog(String title, String text) {
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarningDialog(String title, String text) {
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfoDialog(String title, String text) {
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * Parent is the main frame from IGuiService. The result is the option index: 0 for the first
	 * button, 1 for the second, and JOptionPane.CLOSED_OPTION (-1) if the dialog is closed.
	 */
	public static int showDeleteDialogt(String message, String title) {
		return showDeleteDialogt(Services.get(IGuiService.class).getMainFrame(), message, title);
	}

	public static int showDeleteDialogt(Component parent, String message, String title) {
		String[] options = new String[]{Services.getText("210"), Services.getText("208")};
		return showDialog(JOptionPane.WARNING_MESSAGE , parent, message, title, options);
	}


	public static int showOverwriteDialogt(Component parent, String message, String title) {
		String[] options = new String[]{Services.getText("211"), Services.getText("208")};
		return showDialog(JOptionPane.QUESTION_MESSAGE , parent, message, title, options);
	}

	public static int showSaveDialogt(Component parent, String message, String title) {
		String[] options = new String[]{Services.getText("201"), Services.getText("206")};
		return showDialog(JOptionPane.QUESTION_MESSAGE , parent, message, title, options);
	}

	/**
	 * YES_NO_OPTION is passed, but the options array decides which buttons appear. options[0] is
	 * the initial selection, so the array must not be empty.
	 */
	private static int showDialog(int messateType, Component parent, String message, String title, String[] options) {
		return JOptionPane.showOptionDialog(parent,
				message,
				title,
				JOptionPane.YES_NO_OPTION,
				messateType,
				null,
				options,
				options[0]);
	}


	/**
	 * The bounds are read from getOwner(), so the dialog must have an owner.
	 */
	public static void centerDialog(Window dialog, int width, int height) {
		Rectangle b = dialog.getOwner().getBounds();
		centerDialog(dialog, width, height, b);
	}

	/**
	 * Example: with b = (100, 50, 1000, 800) and an 800x700 dialog, x = 100 + 100 = 200 and y = 50
	 * + 50 = 100. A dialog larger than b gets a negative offset and extends past b's top-left.
	 */
	public static void centerDialog(Window dialog, int width, int height, Rectangle b) {
		int x = b.x + (b.width - width)/2;
		int y = b.y + (b.height - height)/2;
		dialog.setBounds(x, y, width, height);
	}

	/**
	 * True only when the first button (index 0) is clicked; closing the dialog yields -1 and so
	 * false.
	 */
	public static boolean showYesNoDialog(String message, String title) {
		String[] options = new String[] {Services.getText("213"), Services.getText("214")};
		JFrame parent = Services.get(IGuiService.class).getMainFrame();
		return showDialog(JOptionPane.QUESTION_MESSAGE, parent, message, title, options) == 0;
	}

	/**
	 * Exactly three options give YES_NO_CANCEL, any other count gives YES_NO. 0 maps to yes and 1
	 * to no; the third button, or -1 from closing, maps to cancel.
	 */
	public static Answer showDialog(Window windowAncestor, int messageType, String title, String message, String...options) {
		int result = JOptionPane.showOptionDialog(windowAncestor, message, title,
				options.length == 3 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION,
						messageType, null, options, options[0]);
		if (result == JOptionPane.YES_OPTION) {
			return Answer.yes;
		} else if (result == JOptionPane.NO_OPTION) {
			return Answer.no;
		}
		return Answer.cancel;
	}

	/**
	 * Returns null if the user cancels.
	 */
	public static String getInput(String msg, String title) {
		return JOptionPane.showInputDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * The text area sits in a scroll pane added to a BorderLayout, so it fills the dialog and long
	 * text can be scrolled.
	 */
	private static class BigTextDialog extends JDialog {

		public BigTextDialog(Window parent, String title, String bigText) {
			super(parent, title);
			setLayout(new BorderLayout());
			JScrollPane text = new JScrollPane(new JTextArea(bigText));
			add(text);
		}
	}

	/**
	 * The parent becomes the dialog's owner, which centerDialog reads, so parent must not be null.
	 * The size is fixed at 800x700.
	 */
	public static void showBigText(Window parent, String title, String text) {
		BigTextDialog dialog = new BigTextDialog(parent, title, text);
		centerDialog(dialog, 800, 700);
		dialog.setVisible(true);
	}

}
