/*
 * Interface for any source that hands out a value when asked.
 */
package app.provider;

public interface ValueProvider {

    Object getValue();
}
