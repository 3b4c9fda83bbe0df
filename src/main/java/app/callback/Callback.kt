package app.callback

// What a resolver calls with the value it resolves.
fun interface Callback {
    fun onValue(value: Any?): Any?
}
