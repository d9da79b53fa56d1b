/*
 * Wraps a stream to count consumed bytes and hand progress increments to a callback; reads and
 * skips both feed the same throttled check.
 */
package ch.bellevo.launcher.util

import java.io.InputStream
import org.apache.commons.io.input.CountingInputStream

class ObservableCountingInputStream(inputStream: InputStream, private val observer: (Long) -> Unit) : CountingInputStream(inputStream) {

    private var lastByteCount: Long = 0

    override fun skip(length: Long): Long {
        return super.skip(length).also {
            notifyObserver()
        }
    }

    override fun afterRead(n: Int) {
        super.afterRead(n)
        notifyObserver()
    }

    // Reports progress only once at least 10 KiB were read since the last report
    private fun notifyObserver() {
        // The observer gets the bytes since the last report, not the total: 12288 read after a
        // report at 0 passes 12288.
        val diff = byteCount - lastByteCount
        if (diff >= 10 * 1024L) {
            observer(diff)
            lastByteCount = byteCount
        }
    }
}
