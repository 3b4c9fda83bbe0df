/*
 * An empty marker interface that extends BaseMarker directly, outside the PickerMarker branch.
 */
package ui.markers;

public interface StyleMarker extends BaseMarker {
}
