/*
 * A single function class serves three bodies, and switchIndex picks which one runs. Indexes 0 and
 * 1 take a semantics receiver and set its content description to a one-item list holding value.
 * Only index 0 also marks the receiver as an image. Any other index takes a regex match and
 * returns the text of its first group followed by value.
 */
package app.interop

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver as SemanticsReceiver
import androidx.compose.ui.semantics.role
import kotlin.jvm.internal.Lambda
import semantics.SemanticsConfig

// switchIndex selects which of the bodies sharing this class runs; the inner checks repeat the outer one.
internal class SemanticsTextLambda(@JvmField val value: String, @JvmField val switchIndex: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (switchIndex) {
            0 -> {
                p1 as SemanticsReceiver

                when (switchIndex) {
                    0 -> {
                        (p1 as SemanticsConfig).set(SemanticsProperties.ContentDescription, listOf(value))
                        // Only index 0 reaches this branch, so only it gets the image role.
                        p1.role = Role.Image
                    }

                    else -> {
                        (p1 as SemanticsConfig).set(SemanticsProperties.ContentDescription, listOf(value))
                    }
                }
                return Unit
            }

            // Index 1 always lands in the inner else branch, so it sets the description without a
            // role.
            1 -> {
                p1 as SemanticsReceiver

                when (switchIndex) {
                    0 -> {
                        (p1 as SemanticsConfig).set(SemanticsProperties.ContentDescription, listOf(value))
                        p1.role = Role.Image
                    }

                    else -> {
                        (p1 as SemanticsConfig).set(SemanticsProperties.ContentDescription, listOf(value))
                    }
                }
                return Unit
            }

            else -> {
                p1 as MatchResult

                // If group 1 did not take part in the match, its null text is concatenated as
                // "null" before value.
                return p1.groups[1]?.value + value
            }
        }
    }
}
