package app.slots

// The collection a slot is allocated for.
interface AllocationTarget

// The collection a slot is released from.
interface ReleaseTarget
