/*
 * Custom Tabs service binder interface, adding nothing beyond IInterface.
 */
package customtabs;

import android.os.IInterface;

public interface CustomTabsService extends IInterface {
}
