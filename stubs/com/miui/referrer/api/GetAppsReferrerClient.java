// Stand-in for the GetApps install-referrer library (not served), which the AppsFlyer SDK calls: the GetApps store
// is not on this device, so a connection is never made and the listener hears that the feature is not supported.
package com.miui.referrer.api;

import android.content.Context;

public final class GetAppsReferrerClient {
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) { return new Builder(); }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() { return new GetAppsReferrerClient(); }
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() { return false; }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected to the GetApps store");
    }

    public void endConnection() { }
}
