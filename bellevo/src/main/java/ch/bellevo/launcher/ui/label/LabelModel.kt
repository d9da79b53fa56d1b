/*
 * Keeps label text and copies it onto a JLabel, whether the JLabel is attached before or after the
 * text is set.
 */
package ch.bellevo.launcher.ui.label

import javax.swing.JLabel

class LabelModel {
    private var label: JLabel? = null
    private var text = ""

    fun setText(s: String) {
        text = s
        // Before setLabel runs, only the stored text changes.
        label?.setText(text)
    }

    fun setLabel(label: JLabel) {
        this.label = label
        // Shows text stored before this label was attached.
        label.text = text
    }
}
