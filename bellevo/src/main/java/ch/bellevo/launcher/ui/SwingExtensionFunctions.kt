/*
 * Read and write an action's name and tooltip through the standard Action keys, which Swing
 * buttons built from the action display.
 */
package ch.bellevo.launcher.ui

import javax.swing.AbstractAction
import javax.swing.Action

var AbstractAction.name: String
    get() = getValue(Action.NAME).toString()
    set(value) {
        putValue(Action.NAME, value)        
    }
        
var AbstractAction.toolTip: String
    get() = getValue(Action.SHORT_DESCRIPTION).toString()
    set(value) {
        putValue(Action.SHORT_DESCRIPTION, value)        
    }
