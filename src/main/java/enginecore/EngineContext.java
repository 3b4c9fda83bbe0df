package enginecore;

import android.content.Context;

/** The engine's app context; its cache folders live under context.filesDir. */
public interface EngineContext {
    Context getContext();
}
