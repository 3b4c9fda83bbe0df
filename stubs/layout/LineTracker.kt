// Stand-ins for Compose UI's internal AlignmentLines, AlignmentLinesOwner and the coordinator chain they walk.
package layout

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.unit.IntOffset

class LineTracker(val owner: LinesOwner) {
    var dirty = false
    val lineValues = HashMap<AlignmentLine, Int>()

    fun linesFor(coordinator: LineCoordinator): Map<AlignmentLine, Int> = coordinator.lines

    fun positionFor(coordinator: LineCoordinator, line: AlignmentLine): Int = coordinator.lines.getValue(line)

    companion object {
        // Carries the line up to the owner's inner coordinator, adding each coordinator's offset;
        // a coordinator that provides the line itself restarts from its own value.
        fun addLine(tracker: LineTracker, line: AlignmentLine, position: Int, coordinator: LineCoordinator) {
            var value = position
            var current = coordinator
            while (true) {
                value += if (line is HorizontalAlignmentLine) current.position.y else current.position.x
                current = current.wrappedBy!!
                if (current == tracker.owner.innerCoordinator()) break
                current.lines[line]?.let { value = it }
            }
            tracker.lineValues[line] = value
        }
    }
}

class LineCoordinator(val wrappedBy: LineCoordinator?, val position: IntOffset, val lines: Map<AlignmentLine, Int>)

interface LinesOwner {
    fun isPlaced(): Boolean
    fun alignmentLines(): LineTracker
    fun layoutChildren()
    fun innerCoordinator(): LineCoordinator
}
