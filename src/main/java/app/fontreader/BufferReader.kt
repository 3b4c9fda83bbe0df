package app.fontreader

import java.nio.ByteBuffer
import java.nio.ByteOrder

// Reads an OpenType font's tables from a buffer, big-endian as the format stores them.
class BufferReader(@JvmField val buffer: ByteBuffer) {
    init {
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    fun skip(numOfBytes: Int) {
        buffer.position(buffer.position() + numOfBytes)
    }

    fun readUnsignedInt(): Long = buffer.int.toLong() and 0xFFFFFFFFL
}
