package customtabs;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of the client callback that the service proxy hands to the browser.
 */
public class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {

    public CustomTabsCallbackStub() {
        attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
