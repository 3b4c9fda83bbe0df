/*
 * Holds four StringLookup texts and rewrites each regex match in a string with the output of a
 * SemanticsTextLambda built from value.
 */
package app.permission

import app.interop.SemanticsTextLambda
import app.interop.StringTemplate
import strings.StringLookup

internal object RegexReplacer {

    @JvmField
    val firstText = StringLookup.lookup("")

    @JvmField
    val secondText = StringLookup.lookup("")

    @JvmField
    val thirdText = StringLookup.lookup("")

    @JvmField
    val fourthText = StringLookup.lookup("")

    // Replaces every match of the pattern built around placeholder with the transform's result.
    @JvmStatic
    fun replace(text: String, placeholder: String, value: String): String {
        val pattern = Regex(StringTemplate.join("(", placeholder, ""))
        val transform = SemanticsTextLambda(value, 2)
        // With no match, the input comes back unchanged and no buffer is built.
        val first = pattern.find(text) ?: return text.toString()
        val n = text.length
        val result = StringBuilder(n)
        var lastEnd = 0
        var m: MatchResult? = first
        // Each pass copies the gap before the match, then the replacement, and moves lastEnd past
        // the match; the loop ends at the last match or the string's end.
        do {
            result.append(text, lastEnd, m!!.range.first)
            result.append(transform(m))
            lastEnd = m.range.last + 1
            m = m.next()
        } while (lastEnd < n && m != null)
        // Copies the tail; for "abcX" with one match on "b", the result is "a", the replacement,
        // then "cX".
        if (lastEnd < n) {
            result.append(text, lastEnd, n)
        }
        return result.toString()
    }
}
