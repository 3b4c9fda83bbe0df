// Stand-in for kotlin.Result.Failure (internal to the Kotlin standard library).
package results

class FailureResult(@JvmField val exception: Throwable) : java.io.Serializable {
    override fun equals(other: Any?) = other is FailureResult && exception == other.exception
    override fun hashCode() = exception.hashCode()
    override fun toString() = "Failure($exception)"
}
