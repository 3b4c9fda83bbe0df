package strings

/**
 * The app's hidden-string lookup. The strings stay hidden: a lookup hands back what it is given.
 */
object StringLookup {

    @JvmStatic
    fun lookup(value: String): String = value

    @JvmStatic
    fun decode(value: String): String = lookup(value)
}
