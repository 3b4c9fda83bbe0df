/*
 * Wraps a receiver object as a Kotlin zero-argument property reference whose getter is
 * Reflection's static getClassSimpleName, applied to that receiver.
 */
package app.picker;

import kotlin.jvm.internal.PropertyReference0Impl;

import extensions.Reflection;

public final class ClassSimpleNameReference extends PropertyReference0Impl {

    public final int flags;

    public ClassSimpleNameReference(Object obj) {
        super(obj, Reflection.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
        this.flags = 8;
    }
}
