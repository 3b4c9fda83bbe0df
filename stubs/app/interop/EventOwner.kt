// Stand-in for a foundation node that owns an interaction source (no public counterpart).
package app.interop

import androidx.compose.foundation.interaction.MutableInteractionSource

class EventOwner(val flow: MutableInteractionSource)
