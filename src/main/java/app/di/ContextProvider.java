/*
 * Subtype of ValueProvider, implemented by ContextBinding to supply an Android Context.
 */
package app.di;

import app.provider.ValueProvider;

public interface ContextProvider extends ValueProvider {
}
