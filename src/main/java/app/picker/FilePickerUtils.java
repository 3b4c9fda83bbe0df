package app.picker;

/**
 * Has no members, so it carries no state or behaviour.
 */
public final class FilePickerUtils {
}
