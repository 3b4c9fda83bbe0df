// Stand-in for Compose runtime's MutableVector as the merged code uses it (its content array and size are internal).
package vectors

class ObjectVector(content: Array<out Any?>) {
    @Suppress("UNCHECKED_CAST")
    @JvmField var content = content as Array<Any?>
    @JvmField var size = 0

    fun add(element: Any?) {
        if (size == content.size) content = content.copyOf(size * 2 + 1)
        content[size++] = element
    }
}
