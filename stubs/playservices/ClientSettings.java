// Stand-in for Play services' client settings value class (play-services-base is not served).
package playservices;

import android.accounts.Account;

import java.util.Map;
import java.util.Set;

public final class ClientSettings {
    public final Account account;
    public final Set requiredScopes;
    public final Map optionalApiSettings;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final SignInOptions signInOptions;

    /**
     * Only stores its arguments; Play services' version also derives the set of all requested
     * scopes.
     */
    public ClientSettings(Account account, Set requiredScopes, Map optionalApiSettings, String realClientPackageName,
                          String realClientClassName, SignInOptions signInOptions) {
        this.account = account;
        this.requiredScopes = requiredScopes;
        this.optionalApiSettings = optionalApiSettings;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInOptions = signInOptions;
    }
}
