package app.version

object SdkVersion {
    // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
    @JvmField
    val sdkInt: Int? =
        try {
            val c = Class.forName("android.os.Build\$VERSION")
            val v = c.getField("SDK_INT").get(null)
            (v as? Int)?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
}
