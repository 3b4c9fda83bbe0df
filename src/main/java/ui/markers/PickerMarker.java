/*
 * An empty marker interface extended by FlagMarker and ViewMarker; it is itself a BaseMarker.
 */
package ui.markers;

public interface PickerMarker extends BaseMarker {
}
