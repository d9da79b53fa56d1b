/*
 * Lists the JRE tag attributes, each paired with its attribute name.
 */
package ch.bellevo.launcher

/**
 * Attributes on JRE tag.
 */
enum class JreAttribute(private val command: String) {
    LAUNCHER_JRE_VERSION("launcher-jre-version"),
    COMMAND_LINE_ARGS("command-line-args");

    fun getCommand() = command
}
