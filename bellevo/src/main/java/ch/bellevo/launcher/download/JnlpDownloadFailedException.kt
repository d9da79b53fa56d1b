/*
 * Runtime exception naming the failed JNLP URL and keeping the cause.
 */
package ch.bellevo.launcher.download

class JnlpDownloadFailedException(url: String, cause: Exception) :
    RuntimeException("Could not download JNLP. URL: '$url'", cause)
