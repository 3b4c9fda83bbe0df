package app.attribution

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.callback.CallbackResult
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import referrer.InstallReferrerListener

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val init = AttributionInitializer(context)

    @Test
    fun buildQueryParamsEncodesAllButTheSkipKey() {
        val skip = AttributionInitializer.skipEncodeKey
        assertEquals(mapOf(skip to "a b", "k" to "a+b", "n" to "1"), init.buildQueryParams(mapOf(skip to "a b", "k" to "a b", "n" to 1)))
        assertEquals(emptyMap<Any, Any>(), init.buildQueryParams(null))
    }

    @Test
    fun hexToBytesRejectsOddLength() {
        assertEquals(listOf<Byte>(0x0a, -1), AttributionInitializer.hexToBytes("0aff").toList())
        assertThrows(IllegalStateException::class.java) { AttributionInitializer.hexToBytes("abc") }
    }

    @Test
    fun conversionListenerResumesOnceFailuresWithFallback() = runBlocking {
        val failed = suspendCancellableCoroutine<Map<*, *>> { cont ->
            AttributionListener(cont, init).apply { onAttributionFailure("x"); onConversionDataSuccess(mapOf("k" to "v")) }
        }
        assertEquals(emptyMap<Any, Any>(), failed)
        val data = suspendCancellableCoroutine<Map<*, *>> { cont ->
            AttributionListener(cont, init).apply { onConversionDataSuccess(mapOf("k" to "v w")); onConversionDataFail("x") }
        }
        assertEquals(mapOf("k" to "v+w"), data)
    }

    @Test
    fun referrerListenerResumesOnceAndEndsTheConnection() = runBlocking {
        var ended = 0
        val client = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(listener: InstallReferrerStateListener) {}
            override fun endConnection() { ended++ }
            override fun getInstallReferrer() = ReferrerDetails(android.os.Bundle().apply { putString("install_referrer", "ref") })
        }
        val ok = suspendCancellableCoroutine<String> { cont ->
            InstallReferrerListener(cont, client).apply { onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK); onInstallReferrerServiceDisconnected() }
        }
        val failed = suspendCancellableCoroutine<String> { cont ->
            InstallReferrerListener(cont, client).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE)
        }
        assertEquals(listOf("ref", ""), listOf(ok, failed))
        assertEquals(3, ended)
        // A null result reads as the text "null".
        assertEquals("null", suspendCancellableCoroutine<String> { AttributionCallback(it).onResult(CallbackResult(null)) })
    }
}
