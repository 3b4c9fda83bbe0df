package sonic

// The cache engine's settings, set once when the engine is created.
class EngineConfig {
    @JvmField var checkIntervalMillis = 0L
    @JvmField var maxCacheSize = 0L
    @JvmField var maxResourceCacheSize = 0L
    @JvmField var cacheExpiryMillis = 0L
    @JvmField var maxPreloadCount = 0
    @JvmField var timeoutMillis = 0
    @JvmField var verifyEnabled = false
    @JvmField var autoInitEnabled = false
}
