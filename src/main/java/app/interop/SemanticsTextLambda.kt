package app.interop

import collections.Lists
import functions.LambdaBase
import semantics.SemanticsAccessors
import semantics.SemanticsConfig
import semantics.SemanticsKeys
import semantics.SemanticsReceiver

// switchIndex selects which of the bodies sharing this class runs; the inner checks repeat the outer one.
internal class SemanticsTextLambda(@JvmField val value: String, @JvmField val switchIndex: Int) : LambdaBase(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Index 0 sets the description and role 5. Index 1 only sets the description, because the
        // inner check sees 1.
        when (switchIndex) {
            0 -> {
                // Throws ClassCastException if the argument is not a SemanticsReceiver.
                p1 as SemanticsReceiver

                when (switchIndex) {
                    0 -> {
                        (p1 as SemanticsConfig).set(SemanticsKeys.description, Lists.of(value))
                        SemanticsAccessors.setRole(p1, 5)
                    }

                    else -> {
                        (p1 as SemanticsConfig).set(SemanticsKeys.description, Lists.of(value))
                    }
                }
                return Unit
            }

            1 -> {
                p1 as SemanticsReceiver

                when (switchIndex) {
                    0 -> {
                        (p1 as SemanticsConfig).set(SemanticsKeys.description, Lists.of(value))
                        SemanticsAccessors.setRole(p1, 5)
                    }

                    else -> {
                        (p1 as SemanticsConfig).set(SemanticsKeys.description, Lists.of(value))
                    }
                }
                return Unit
            }

            else -> {
                // Any other index expects a regex match and joins group 1 with value. An unmatched
                // group yields the text "null" first.
                p1 as MatchResult

                return p1.groups[1]?.value + value
            }
        }
    }
}
