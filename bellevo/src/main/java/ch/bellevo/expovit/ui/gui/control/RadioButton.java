/*
 * A JRadioButton that keeps the look-and-feel font when bold is true. Otherwise it uses a plain
 * font with the same name and size.
 */
package ch.bellevo.expovit.ui.gui.control;

import java.awt.Font;

import javax.swing.JRadioButton;

public class RadioButton extends JRadioButton {

    public RadioButton(String label, boolean bold) {
        super(label);
        if (bold == true) {
            return;
        }
        Font font = getFont();
        setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
    }
}
