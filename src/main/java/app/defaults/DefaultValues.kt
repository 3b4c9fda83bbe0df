package app.defaults

object DefaultValues {
    // What the conversion data wait ends with when there is no data.
    @JvmStatic
    fun fallback(): Map<*, *> = emptyMap<Any, Any>()
}
