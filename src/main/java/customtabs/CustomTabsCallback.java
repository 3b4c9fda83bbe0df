/*
 * Custom Tabs callback binder interface, adding nothing beyond IInterface.
 */
package customtabs;

import android.os.IInterface;

public interface CustomTabsCallback extends IInterface {
}
