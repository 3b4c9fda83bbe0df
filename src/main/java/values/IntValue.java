/*
 * Immutable Token carrying a single int value, fixed at construction.
 */
package values;

public final class IntValue implements Token {

    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
