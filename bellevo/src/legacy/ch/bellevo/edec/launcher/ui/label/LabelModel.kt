/*
 * Keeps label text even before a JLabel is attached, and copies it into the label on attach and on
 * every later change.
 */
package ch.bellevo.edec.launcher.ui.label

import javax.swing.JLabel

class LabelModel {

    private var label: JLabel? = null

    private var text = ""

    fun setText(s: String) {
        this.text = s
        label?.run {
            this.text = this@LabelModel.text
        }
    }

    fun setLabel(label: JLabel) {
        this.label = label
        this.label?.text = text
    }

}
