/*
 * Starts the attribution SDK and reads the install referrer, turning each callback API into a
 * suspending call that a listener resumes, or that resumes with a fallback if setup throws.
 * buildQueryParams turns a data map into string values, URL-encoding all but one key.
 * fetchInstallReferrer takes the part after a delimiter, passes it through UrlDecoder on the
 * default dispatcher, parses it as JSON and decrypts a hex-encoded payload. The companion holds
 * the looked-up strings and key these steps share.
 */
package app.attribution

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import app.permission.CrashReporter
import java.net.URLEncoder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import referrer.InstallReferrerListener
import strings.StringLookup

class AttributionInitializer(val appContext: Context) {

    suspend fun startAppsFlyer(): Map<*, *> = suspendCancellableCoroutine<Map<*, *>> { cont ->
        try {
            AppsFlyerLib.getInstance().init(
                StringLookup.lookup(""),
                AttributionListener(cont, this),
                appContext,
            ).start(appContext)
        } catch (e: Exception) {
            CrashReporter.report(e)
            // Resuming only while active avoids a second resume after the listener has already
            // resumed or the caller cancelled, which would throw.
            if (cont.isActive) cont.resume(emptyMap<Any, Any>())
        }
    }

    /**
     * Values go through toString first, so a null value becomes the text "null". Every value
     * except the one under skipEncodeKey is then URL-encoded as UTF-8, so "a b" becomes "a+b". A
     * null map gives an empty map.
     */
    fun buildQueryParams(data: Map<*, *>?): Map<*, *> = data
        ?.mapValues { it.value.toString() }
        ?.mapValues { entry ->
            if (entry.key == skipEncodeKey) entry.value
            else URLEncoder.encode(entry.value, Charsets.UTF_8.toString())
        }
        ?: emptyMap<Any, Any>()

    // Reads the install referrer and decrypts the payload that follows the delimiter; "null" on any failure.
    suspend fun fetchInstallReferrer(): String {
        val raw = suspendCancellableCoroutine<String> { cont ->
            try {
                val client = InstallReferrerClient.newBuilder(appContext).build()
                client.startConnection(InstallReferrerListener(cont, client))
            } catch (e: Exception) {
                CrashReporter.report(e)
                // On a setup error the referrer is treated as empty text.
                if (cont.isActive) cont.resume("")
            }
        }
        if (!raw.contains(splitDelimiter)) return "null"
        return try {
            // Only the second piece of the split is used: for pieces x, y and z, y is decoded.
            val encoded = raw.split(splitDelimiter).getOrNull(1) ?: ""
            @Suppress("UNCHECKED_CAST")
            val decoded = withContext(Dispatchers.Default, UrlDecoder(encoded, null) as suspend CoroutineScope.() -> String)
            val json = JSONObject(decoded)
            val payload = json.getJSONObject(payloadJsonKey)
            // A missing JSON key, malformed hex or a failed decryption all throw into the catch,
            // and optString also yields "null" when the value key is absent, so callers get either
            // a value or "null".
            decryptPayload(payload.getString(dataJsonKey), payload.getString(ivJsonKey))
                .optString(valueJsonKey, "null")
        } catch (e: Exception) {
            CrashReporter.report(e)
            "null"
        }
    }


    companion object {
        val skipEncodeKey      = StringLookup.lookup("")
        val spareA             = StringLookup.lookup("")
        val spareB             = StringLookup.lookup("")
        val spareC             = StringLookup.lookup("")
        val spareD             = StringLookup.lookup("")
        val spareE             = StringLookup.lookup("")
        val spareF             = StringLookup.lookup("")
        val spareG             = StringLookup.lookup("")
        val spareH             = StringLookup.lookup("")
        val valueJsonKey       = StringLookup.lookup("")
        val splitDelimiter     = StringLookup.lookup("")
        val payloadJsonKey     = StringLookup.lookup("")
        val dataJsonKey        = StringLookup.lookup("")
        val ivJsonKey          = StringLookup.lookup("")
        val cipherAlgorithm    = StringLookup.lookup("")
        val keyHex             = StringLookup.lookup("")

        /**
         * Key, IV and data all arrive as hex, so a 32-character IV gives 16 bytes. One algorithm
         * string names both the key spec and the cipher transformation.
         */
        fun decryptPayload(encryptedData: String, encryptedIv: String): JSONObject {
            val secretKey = SecretKeySpec(hexToBytes(keyHex), cipherAlgorithm)
            val ivSpec    = IvParameterSpec(hexToBytes(encryptedIv))
            val cipher    = Cipher.getInstance(cipherAlgorithm)
                .also { it.init(Cipher.DECRYPT_MODE, secretKey, ivSpec) }
            return JSONObject(String(cipher.doFinal(hexToBytes(encryptedData)), Charsets.UTF_8))
        }

        // Decodes a hex string, two characters per byte.
        fun hexToBytes(hex: String): ByteArray {
            // An odd length fails here with IllegalStateException. For even input, "0aff" gives
            // bytes 10 and -1, since 255 wraps when converted to a byte. Non-hex characters throw
            // NumberFormatException.
            check(hex.length % 2 == 0) { }
            return hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }
    }
}
