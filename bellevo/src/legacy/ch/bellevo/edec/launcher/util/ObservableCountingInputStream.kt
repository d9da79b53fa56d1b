package ch.bellevo.edec.launcher.util

import java.io.InputStream

class ObservableCountingInputStream(inputStream: InputStream, private val observer: (Long) -> Unit): CountingInputStream(inputStream) {

    private var lastByteCount: Long = 0

    override fun skip(length: Long): Long {
        val skip = super.skip(length)
        notifyObserver()
        return skip
    }

    override fun afterRead(n: Int) {
        super.afterRead(n)
        notifyObserver()
    }

    // reports progress only once at least 10 KiB have been read since the last report
    private fun notifyObserver() {
        // The observer receives the increment since the last report, not the running total.
        val diff = byteCount - lastByteCount
        // Threshold 10 KiB: reading 4096 bytes three times reports 12288 once.
        if(diff >= 10 * 1024) {
            observer(diff)
            lastByteCount = byteCount
        }
    }

}
