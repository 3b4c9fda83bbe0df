/*
 * Robolectric tests for the attribution flow, which turns AppsFlyer conversion data and the
 * install referrer into a query string appended to a page URL that the settings view model
 * publishes and saves. AppsFlyer keeps one instance per process and its server never replies. So
 * freshAppsFlyer runs before each sync, and awaitAppsFlyerListener digs the sync's listener out of
 * that instance by reflection so a test can feed it data. The listener tests check that each
 * continuation resumes once, the first callback winning.
 */
package app.attribution

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.callback.CallbackResult
import app.devicesettings.SettingsViewModel
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import referrer.InstallReferrerListener
import java.lang.reflect.Modifier

// AppsFlyer sets itself up once per process: a new instance of its singleton lets the next sync hand it a listener.
fun freshAppsFlyer() {
    val lib = AppsFlyerLib.getInstance()
    // Replaces whichever static field holds an instance of AppsFlyer's own class with a newly
    // constructed one.
    lib.javaClass.declaredFields.first { Modifier.isStatic(it.modifiers) && it.type == lib.javaClass }
        .apply { isAccessible = true }.set(null, lib.javaClass.getDeclaredConstructor().newInstance())
}

// AppsFlyer's server never answers here: finds the conversion listener the sync handed to AppsFlyer, to drive it.
fun awaitAppsFlyerListener(): AttributionListener {
    // Polls up to 100 times at 100 ms, about ten seconds, because the sync hands over its listener
    // asynchronously.
    repeat(100) {
        findListener(AppsFlyerLib.getInstance(), 3)?.let { return it }
        Thread.sleep(100)
    }
    error("no conversion listener")
}

/**
 * Runs a depth-limited search over the declared instance fields of the class and its superclasses.
 * Android classes, primitives and statics are skipped, and fields that cannot be read are passed
 * over through runCatching.
 */
private fun findListener(o: Any?, depth: Int): AttributionListener? = when {
    // A listener whose handler is no longer active, such as one left by an earlier sync, is
    // skipped.
    o is AttributionListener -> o.takeIf { it.handler.isActive }
    o == null || depth == 0 || o.javaClass.name.startsWith("android") -> null
    else -> generateSequence<Class<*>>(o.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
        .filter { !it.type.isPrimitive && !Modifier.isStatic(it.modifiers) }
        .firstNotNullOfOrNull { f -> runCatching { f.isAccessible = true; findListener(f.get(o), depth - 1) }.getOrNull() }
}

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val init = AttributionInitializer(context)

    // The failure paths report through Crashlytics, set up as MainActivity does.
    @Before
    fun firebase() { FirebaseApp.initializeApp(context); freshAppsFlyer() }

    @Test
    fun conversionDataAndReferrerBecomeTheSavedStatus() {
        val vm = SettingsViewModel(ContextHolder(context), CacheRepository(context), init)
        vm.getDomainAttributesDatabase("https://page.test/")
        // "a b&c" is form-encoded to "a+b%26c" in the expected URL.
        awaitAppsFlyerListener().onConversionDataSuccess(mapOf("campaign" to "a b&c"))
        // Without the Play Store the referrer service answers SERVICE_UNAVAILABLE: the referrer value is "null".
        val url = "https://page.test/?campaign=a+b%26c&=null"
        // Waits up to about ten seconds for the view model to publish a status.
        repeat(100) { if (vm.statusLiveData.value == null) Thread.sleep(100) }
        assertEquals(url, vm.statusLiveData.value)
        // The same URL is kept in the SharedPreferences file named after the package, under
        // CacheRepository.KEY.
        assertEquals(url, context.getSharedPreferences(context.packageName, 0).getString(CacheRepository.KEY, null))
    }

    @Test
    fun buildQueryParamsEncodesAllButTheSkipKey() {
        val skip = AttributionInitializer.skipEncodeKey
        // Only the skip key's value stays raw. Other values are encoded, a space becoming +, and
        // the number 1 becomes the text "1". A null map gives an empty map.
        assertEquals(mapOf(skip to "a b", "k" to "a+b", "n" to "1"), init.buildQueryParams(mapOf(skip to "a b", "k" to "a b", "n" to 1)))
        assertEquals(emptyMap<Any, Any>(), init.buildQueryParams(null))
    }

    @Test
    fun referrerGivesNullOnFailure() = runBlocking {
        assertEquals("null", init.fetchInstallReferrer())
    }

    @Test
    fun hexToBytesRejectsOddLength() {
        // "0aff" gives 0x0a and 0xff, which as a signed byte is -1. An odd length fails.
        assertEquals(listOf<Byte>(0x0a, -1), AttributionInitializer.hexToBytes("0aff").toList())
        assertThrows(IllegalStateException::class.java) { AttributionInitializer.hexToBytes("abc") }
    }

    @Test
    fun conversionListenerResumesOnceFailuresWithFallback() = runBlocking {
        // The failure resumes first with an empty map, so the later success is ignored.
        val failed = suspendCancellableCoroutine<Map<*, *>> { cont ->
            AttributionListener(cont, init).apply { onAttributionFailure("x"); onConversionDataSuccess(mapOf("k" to "v")) }
        }
        assertEquals(emptyMap<Any, Any>(), failed)
        // Here success wins, its value encoded from "v w" to "v+w", and the later failure is
        // ignored.
        val data = suspendCancellableCoroutine<Map<*, *>> { cont ->
            AttributionListener(cont, init).apply { onConversionDataSuccess(mapOf("k" to "v w")); onConversionDataFail("x") }
        }
        assertEquals(mapOf("k" to "v+w"), data)
    }

    @Test
    fun referrerListenerResumesOnceAndEndsTheConnection() = runBlocking {
        var ended = 0
        // The fake client is always ready, returns "ref" as the referrer and counts endConnection
        // calls.
        val client = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(listener: InstallReferrerStateListener) {}
            override fun endConnection() { ended++ }
            override fun getInstallReferrer() = ReferrerDetails(android.os.Bundle().apply { putString("install_referrer", "ref") })
        }
        // OK reads "ref", and the disconnect that comes after the resume does not change the
        // result.
        val ok = suspendCancellableCoroutine<String> { cont ->
            InstallReferrerListener(cont, client).apply { onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK); onInstallReferrerServiceDisconnected() }
        }
        val failed = suspendCancellableCoroutine<String> { cont ->
            InstallReferrerListener(cont, client).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE)
        }
        assertEquals(listOf("ref", ""), listOf(ok, failed))
        // The two listeners together end the connection three times.
        assertEquals(3, ended)
        // A null result reads as the text "null".
        assertEquals("null", suspendCancellableCoroutine<String> { AttributionCallback(it).onResult(CallbackResult(null)) })
    }
}
