// Stand-in for the picker library's extension-property file facade (library not served).
@file:JvmName("Reflection")

package extensions

val Any.classSimpleName: String
    get() = javaClass.simpleName
