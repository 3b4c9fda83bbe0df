// Stand-in for a Compose tap node (no public counterpart); the app uses only its type.
package gestures

class TapHandler
