package app.interop

// Plain concatenations the compiler made of string templates.
object StringTemplate {
    @JvmStatic
    fun build(builder: StringBuilder, value: String, suffix: String): String = builder.append(value).append(suffix).toString()

    @JvmStatic
    fun join(prefix: String, value: String, suffix: String): String = prefix + value + suffix
}
