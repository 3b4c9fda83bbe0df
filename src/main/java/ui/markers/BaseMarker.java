/*
 * An empty interface with no methods, extended by PickerMarker, StyleMarker and ThemeMarker.
 */
package ui.markers;

public interface BaseMarker {
}
