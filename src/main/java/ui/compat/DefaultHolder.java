/*
 * Provides a shared Tagged instance through a static field that is created when the class loads.
 */
package ui.compat;

public final class DefaultHolder implements Tagged {
    public static final DefaultHolder instance = new DefaultHolder();
}
