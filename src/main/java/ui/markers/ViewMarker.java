/*
 * An empty marker interface; like FlagMarker's implementers, any implementer is also a
 * PickerMarker and a BaseMarker.
 */
package ui.markers;

public interface ViewMarker extends PickerMarker {
}
