/*
 * An empty interface with no methods; implementing it only marks a class's type.
 */
package ui.compat;

public interface Tagged {}
