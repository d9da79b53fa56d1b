/*
 * Keys for the JRE settings, each paired with its textual attribute name.
 */
package ch.bellevo.edec.launcher

enum class JreAttribute(val command: String) {
    LAUNCHER_JRE_VERSION("launcher-jre-version"),
    COMMAND_LINE_ARGS("command-line-args");
}
