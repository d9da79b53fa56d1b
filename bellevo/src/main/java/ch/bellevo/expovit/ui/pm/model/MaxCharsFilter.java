/*
 * Caps a Swing document's length: inserts go through replace, which cuts the incoming text to the
 * room left once the replaced range is counted as removed.
 */
package ch.bellevo.expovit.ui.pm.model;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Cuts typed or pasted text so that the document never grows past the given number of characters.
 */
public class MaxCharsFilter extends DocumentFilter {

	private final int maxLength;

	public MaxCharsFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		replace(fb, offset, 0, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		if (text != null) {
			// For example, max 10, length 8, replacing 2 characters with 5 gives room 10 - (8 - 2)
			// = 4, so 4 are kept; Math.max keeps a negative room from reaching substring.
			int room = maxLength - (fb.getDocument().getLength() - length);
			text = text.substring(0, Math.max(0, Math.min(room, text.length())));
		}
		super.replace(fb, offset, length, text, attrs);
	}
}
