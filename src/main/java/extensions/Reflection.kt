@file:JvmName("Reflection")

package extensions

// The property ClassSimpleNameReference is bound to.
val Any.classSimpleName: String
    get() = javaClass.simpleName
