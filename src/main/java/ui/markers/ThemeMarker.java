/*
 * An empty marker interface that extends BaseMarker directly, alongside StyleMarker.
 */
package ui.markers;

public interface ThemeMarker extends BaseMarker {
}
