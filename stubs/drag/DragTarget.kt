// Stand-in for a Compose drag node (no public counterpart); the app uses only its type.
package drag

class DragTarget
