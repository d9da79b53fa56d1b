/*
 * Entry point that opens the launcher window on the Swing event thread.
 */
@file:JvmName("MainJava")

package ch.bellevo.edec.launcher

import ch.bellevo.edec.launcher.ui.LauncherUI
import javax.swing.SwingUtilities

fun main() {

    SwingUtilities.invokeLater { LauncherUI.show() }
}
