package ch.bellevo.launcher.download

/**
 * Names of non-standard HTTP headers sent by the launcher.
 */
object CustomHeaders {
    // HTTP header carrying the launcher version.
    const val LAUNCHER_VERSION = "X-Expovit-Launcher-Version"
}
