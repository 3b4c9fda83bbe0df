/*
 * Abstract Binder base for the Custom Tabs service, defining DEFAULT_TRANSACTION as 0.
 */
package customtabs;

import android.os.Binder;

public abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

    public static final int DEFAULT_TRANSACTION = 0;
}
