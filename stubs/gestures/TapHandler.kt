// Stand-in for a Compose tap node whose body the shrinker removed (no public counterpart).
package gestures

class TapHandler
