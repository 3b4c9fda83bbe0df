// Stand-ins for foundation's internal AbstractClickableNode and ClickableNode (no public counterpart).
package app.interop

abstract class BaseClickableNode(var enabled: Boolean, var onClick: () -> Unit)

class ClickableNode(enabled: Boolean, onClick: () -> Unit) : BaseClickableNode(enabled, onClick)
