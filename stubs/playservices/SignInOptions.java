// Stand-in for Play services' sign-in options value class (play-services-base is not served); only its default instance is used.
package playservices;

public final class SignInOptions {
    public static final SignInOptions DEFAULT = new SignInOptions();
}
