/*
 * Caches the first value produced by a wrapped provider, so later getValue calls return it without
 * calling the delegate again. UNINITIALIZED marks an empty cache, which lets null be cached like
 * any other value.
 */
package app.di;

import app.provider.ValueProvider;

public final class MemoizedProvider implements ValueProvider {
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider delegate;
    public volatile Object cachedValue;

    public static ValueProvider memoize(ContextProvider provider) {
        // Wrapping an existing MemoizedProvider again would only add a layer, so it is returned as
        // is.
        if ((Object) provider instanceof MemoizedProvider) {
            return provider;
        }
        MemoizedProvider memo = new MemoizedProvider();
        memo.cachedValue = UNINITIALIZED;
        memo.delegate = provider;
        return memo;
    }

    @Override
    public final Object getValue() {
        // Double-checked lazy initialization; the delegate is released once a value is cached.
        Object cached = this.cachedValue;
        if (cached == UNINITIALIZED) {
            synchronized (this) {
                cached = this.cachedValue;
                if (cached == UNINITIALIZED) {
                    cached = this.delegate.getValue();
                    Object currentValue = this.cachedValue;
                    // A value already set here means the delegate's getValue called back into this
                    // provider; a different result is treated as a circular dependency.
                    if (currentValue != UNINITIALIZED && currentValue != cached) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentValue + " & " + cached + ". This is likely due to a circular dependency.");
                    }
                    this.cachedValue = cached;
                    this.delegate = null;
                }
            }
        }
        return cached;
    }
}
