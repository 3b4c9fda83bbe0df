// Stand-in for the GetApps install-referrer library (not served): the referrer details the AppsFlyer SDK reads.
package com.miui.referrer.api;

public final class GetAppsReferrerDetails {
    private final String installReferrer;
    private final String installVersion;
    private final long clickSeconds, clickServerSeconds, installSeconds, installServerSeconds;

    public GetAppsReferrerDetails(String installReferrer, String installVersion, long clickSeconds,
                                  long clickServerSeconds, long installSeconds, long installServerSeconds) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.clickSeconds = clickSeconds;
        this.clickServerSeconds = clickServerSeconds;
        this.installSeconds = installSeconds;
        this.installServerSeconds = installServerSeconds;
    }

    public String getInstallReferrer() { return installReferrer; }

    public String getInstallVersion() { return installVersion; }

    public long getReferrerClickTimestampSeconds() { return clickSeconds; }

    public long getReferrerClickTimestampServerSeconds() { return clickServerSeconds; }

    public long getInstallBeginTimestampSeconds() { return installSeconds; }

    public long getInstallBeginTimestampServerSeconds() { return installServerSeconds; }
}
