package app.iteration

// Iterates over the elements of an array in order.
class ObjectArrayIterator(private val array: Array<Any?>) : Iterator<Any?> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): Any? = if (index < array.size) array[index++] else throw NoSuchElementException(index.toString())
}
