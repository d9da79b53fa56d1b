/*
 * Appends -Xmx plus the given value, or nothing when it is empty.
 */
package ch.bellevo.launcher

class MemorySettings(private val maxMemory: String = "") {

    fun addCommandLineArgs(args: MutableList<String>) {
        if (maxMemory.isEmpty()) {
            return
        }
        args.add("-Xmx" + maxMemory)
    }
}
