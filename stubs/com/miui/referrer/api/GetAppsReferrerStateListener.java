// Stand-in for the GetApps install-referrer library (not served), which the AppsFlyer SDK calls: its listener.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
