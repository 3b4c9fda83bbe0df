/*
 * An empty marker interface; any implementer is also a PickerMarker and a BaseMarker.
 */
package ui.markers;

public interface FlagMarker extends PickerMarker {
}
