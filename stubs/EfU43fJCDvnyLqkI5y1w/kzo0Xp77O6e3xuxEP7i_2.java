// Stand-in for Play services' sign-in options value class (play-services-base is not served); only its default instance is used.
package EfU43fJCDvnyLqkI5y1w;

public final class kzo0Xp77O6e3xuxEP7i_2 {
    public static final kzo0Xp77O6e3xuxEP7i_2 kzo0Xp77O6e3xuxEP7i = new kzo0Xp77O6e3xuxEP7i_2();
}
