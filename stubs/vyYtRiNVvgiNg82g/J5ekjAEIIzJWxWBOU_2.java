// Stand-in for Play services' client settings value class (play-services-base is not served).
package vyYtRiNVvgiNg82g;

import android.accounts.Account;

import java.util.Map;
import java.util.Set;

public final class J5ekjAEIIzJWxWBOU_2 {
    public final Account account;
    public final Set requiredScopes;
    public final Map optionalApiSettings;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final EfU43fJCDvnyLqkI5y1w.kzo0Xp77O6e3xuxEP7i_2 signInOptions;

    public J5ekjAEIIzJWxWBOU_2(Account account, Set requiredScopes, Map optionalApiSettings, String realClientPackageName,
                               String realClientClassName, EfU43fJCDvnyLqkI5y1w.kzo0Xp77O6e3xuxEP7i_2 signInOptions) {
        this.account = account;
        this.requiredScopes = requiredScopes;
        this.optionalApiSettings = optionalApiSettings;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInOptions = signInOptions;
    }
}
