package runtime

// The captured-variable box Kotlin makes for a var a lambda writes (`element` holds the value).
typealias ValueRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>
