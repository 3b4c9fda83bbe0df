// Stand-in for a Compose drag node whose body the shrinker removed (no public counterpart).
package drag

class DragTarget
