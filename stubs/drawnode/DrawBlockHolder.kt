// Stand-in for a Compose draw node holding its draw block (no public counterpart).
package drawnode

import androidx.compose.ui.graphics.drawscope.DrawScope

class DrawBlockHolder(val block: Block) {
    fun interface Block {
        fun draw(scope: DrawScope)
    }
}
