/*
 * A JLabel whose font is plain or bold and which is drawn dimmed when disabled. Its text setters
 * colour the text green, red or black, and each call sets the colour again.
 */
package ch.bellevo.expovit.ui.gui.control;

import ch.bellevo.expovit.ui.gui.Design;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public class Label extends JLabel {

    public Label() {
        setFontStyle(false);
    }

    public Label(String text) {
        this(text, false);
    }

    public Label(String text, boolean bold) {
        super(text);
        setFontStyle(bold);
    }

    /**
     * Keeps the font name and size from the look and feel and changes only the style.
     */
    private void setFontStyle(boolean bold) {
        Font font = getFont();
        setFont(new Font(font.getName(), bold ? Font.BOLD : Font.PLAIN, font.getSize()));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // A disabled label is painted at 70% opacity with an SRC_OVER composite on the Graphics2D
        // that Swing passes in.
        if (isEnabled() == false) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        }
        super.paintComponent(g2);
    }

    /**
     * Calls super.setText directly, because the overridden setText would set the foreground back
     * to black.
     */
    public void setGood(String string) {
        setForeground(Design.GREEN_TEXT);
        super.setText(string);
    }

    public void setBad(String string) {
        setForeground(Design.RED_TEXT);
        super.setText(string);
    }

    @Override
    public void setText(String string) {
        setForeground(Color.BLACK);
        super.setText(string);
    }

    /**
     * Goes through the overridden setText, so it clears the text and also brings back black.
     */
    public void reset() {
        setText("");
    }
}
