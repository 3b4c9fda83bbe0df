/*
 * Wraps an Android Context as a ContextProvider whose getValue returns that same Context on every
 * call.
 */
package app.di;

import android.content.Context;

public final class ContextBinding implements ContextProvider {
    public final Object context;

    public ContextBinding(Context context) {
        this.context = context;
    }

    @Override
    public final Object getValue() {
        return this.context;
    }
}
