package app.ref

// A value box read and written through `value` (the project's value state).
typealias Slot = runtime.ValueState
