/*
 * Holds fixed tables of integer identifiers as public static arrays, each named for a widget or
 * picker screen. The class has no methods, so callers read the values straight from the fields.
 * Some identifiers appear in more than one array, and several arrays are empty.
 */
package ui.resources;

public abstract class ResourceIds {
    /**
     * These are zero-length arrays, so looping over them does nothing and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] emptyAttrs1 = {};
    public static final int[] emptyAttrs2 = {};
    public static final int[] emptyAttrs3 = {};

    /**
     * Each non-empty array lists its values in ascending numeric order. The final modifier fixes
     * only the array reference, so writing to an element would change it for every reader.
     */
    public static final int[] pickerFileAttrs = {
            2130903260,
            2130903263
    };
    public static final int[] pickerDialogAttrs = {
            2130903261,
            2130903807,
            2130904001
    };
    public static final int[] pickerButtonAttrs = {
            2130903143,
            2130903144
    };
    /**
     * Holds the same single value that opens pickerButtonAttrs.
     */
    public static final int[] pickerSingleAttrs = {2130903143};
    public static final int[] textInputAttrs = {
            16843017,
            16843264,
            2130903577
    };
    public static final int[] toolbarAttrs = {
            2130903113,
            2130903114,
            2130903115,
            2130903116,
            2130903120
    };
    public static final int[] cardAttrs = {
            16843296,
            16843916,
            2130903460,
            2130904027,
            2130904028,
            2130904029,
            2130904030
    };

    public static final int[] emptyAttrs4 = {};

    public static final int[] listItemAttrs = {
            16842766,
            2130903219,
            2130904000,
            2130904033
    };

    public static final int[] emptyAttrs5 = {};
    public static final int[] emptyAttrs6 = {};
    public static final int[] emptyAttrs7 = {};
    public static final int[] emptyAttrs8 = {};

    public static final int[] spinnerAttrs = {
            2130903193,
            2130904269
    };
    public static final int[] switchAttrs = {
            2130904003,
            2130904011
    };
    public static final int[] buttonAttrs = {
            16843958,
            16844159,
            2130903753
    };
    /**
     * Shares its last two values with buttonAttrs and its first value with menuAttrs.
     */
    public static final int[] chipAttrs = {
            16842804,
            16844159,
            2130903753
    };
    public static final int[] sliderAttrs = {
            2130903772,
            2130903774,
            2130903901,
            2130904080,
            2130904217
    };
    /**
     * Same value as the second entry of pickerDialogAttrs.
     */
    public static final int[] badgeAttrs = {2130903807};
    public static final int[] tabAttrs = {2130903150};

    /**
     * Ten consecutive values from 2130903388 to 2130903398, skipping 2130903393.
     */
    public static final int[] documentPickerAttrs = {
            2130903388,
            2130903389,
            2130903390,
            2130903391,
            2130903392,
            2130903394,
            2130903395,
            2130903396,
            2130903397,
            2130903398
    };

    public static final int[] emptyAttrs9 = {};
    public static final int[] emptyAttrs10 = {};
    public static final int[] emptyAttrs11 = {};
    public static final int[] emptyAttrs12 = {};
    public static final int[] dividerAttrs = {2130904175};

    public static final int[] emptyAttrs13 = {};

    /**
     * The first value matches the first entry of chipAttrs, and the other two appear in no other
     * array here.
     */
    public static final int[] menuAttrs = {
            16842804,
            2130903482,
            2130903483
    };
}
