// Stand-in for Crashlytics' internal report exception type (abstract; no public counterpart).
package IU4dyn8XIoKIvjOG6;

public abstract class V3RS6GFW39Z1v1RGX_2 {
}
