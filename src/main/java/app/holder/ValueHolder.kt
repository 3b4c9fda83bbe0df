package app.holder

// Holds one value that may be replaced later.
class ValueHolder(@JvmField var value: Any?)
