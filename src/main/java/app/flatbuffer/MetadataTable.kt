package app.flatbuffer

import java.nio.ByteBuffer

// Where the emoji metadata list (a flatbuffer table) sits: its buffer, table position and vtable.
// emoji2's MetadataList reads the same table after `MetadataList().__assign(bbPos, bb)`.
class MetadataTable {
    @JvmField var bb: ByteBuffer? = null
    @JvmField var bbPos = 0
    @JvmField var vtableStart = 0
    @JvmField var vtableSize = 0
}
