package HRc3i758hgYi

import strings.StringLookup

// The hidden-string lookup under the name AttributionInitializer calls it by.
object bbqqUuVmSjwD1eh2oJ_2 {
    @JvmStatic
    fun pB3IMrkqbApd1rPGY(value: String): String = StringLookup.lookup(value)
}
