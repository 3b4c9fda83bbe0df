/*
 * Member-less marker interface implemented by value types such as IntValue.
 */
package values;

public interface Token {}
