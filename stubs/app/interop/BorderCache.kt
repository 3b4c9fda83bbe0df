// Stand-in for foundation's private BorderCache: the border path a border node keeps across draws.
package app.interop

import androidx.compose.ui.graphics.Path

class BorderCache {
    var borderPath: Path? = null
}
