// Stand-in for a Compose runtime object released when its effect leaves the composition (no public counterpart).
package runtime

fun interface DisposableTarget {
    fun dispose()
}
