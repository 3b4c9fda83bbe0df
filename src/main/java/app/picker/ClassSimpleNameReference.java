package app.picker;

import Lzzvy9JIraYhuf4xJ9X.uVIRJ45F8rVtEXKy_2;

import extensions.Reflection;

public final class ClassSimpleNameReference extends uVIRJ45F8rVtEXKy_2 {

    public final int flags;

    /**
     * Bound reference to Reflection.getClassSimpleName on obj, and flags is always 8.
     */
    public ClassSimpleNameReference(Object obj) {
        super(obj, Reflection.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
        this.flags = 8;
    }
}
