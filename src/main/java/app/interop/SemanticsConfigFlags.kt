package app.interop

import semantics.SemanticsConfig

// SemanticsConfiguration's clearing and merging flags under the names ViewInteropAction uses.
internal var SemanticsConfig.isClearing: Boolean
    get() = isClearingSemantics
    set(value) { isClearingSemantics = value }

internal var SemanticsConfig.isMerging: Boolean
    get() = isMergingSemanticsOfDescendants
    set(value) { isMergingSemanticsOfDescendants = value }
