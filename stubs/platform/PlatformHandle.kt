// Stand-in for a Compose UI platform handle released when its effect leaves the composition (no public counterpart).
package platform

fun interface PlatformHandle {
    fun dispose()
}
