/*
 * Checks that SonicUtils.requireFunctionArity accepts a function of the given arity or null, and
 * throws ClassCastException, naming the FunctionN type, for a lambda of another arity or for a
 * non-function.
 */
package app.sonic.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class SonicUtilsRulesTest {
    @Test
    fun arityCheckPassesOnlyMatchingFunctions() {
        SonicUtils.requireFunctionArity(1, { x: Int -> x })
        // Null passes whatever the arity.
        SonicUtils.requireFunctionArity(3, null)
        val e = assertThrows(ClassCastException::class.java) { SonicUtils.requireFunctionArity(2, { x: Int -> x }) }
        assertEquals(true, e.message!!.endsWith(" cannot be cast to kotlin.jvm.functions.Function2"))
        // The trace starts at the caller, not inside SonicUtils.
        assertFalse(e.stackTrace[0].className.startsWith(SonicUtils::class.java.name))
        assertThrows(ClassCastException::class.java) { SonicUtils.requireFunctionArity(0, "not a function") }
    }
}
