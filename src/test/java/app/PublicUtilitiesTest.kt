/*
 * Robolectric tests that call the app's small utility functions directly with fixed inputs and
 * check exact results, including error messages, thread names, parcel round trips and key-event
 * routing. The tests share nothing but the application context. The key-dispatch test changes the
 * global Build.VERSION.SDK_INT and must restore it in its finally block, because other assertions,
 * such as SdkVersion.sdkInt being 35, read that same value.
 */
package app

import android.content.Intent
import android.content.IntentSender
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Build
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.di.ContextBinding
import app.di.ContextProvider
import app.di.MemoizedProvider
import app.emoji.support.buildSingleThreadExecutorService
import app.emoji.support.getProgressionLastElement
import app.emoji.support.lookAheadTest
import app.emoji.support.poolingContainerListenerHolder
import app.emoji.support.throwIllegalCharacter
import app.emoji.support.ulongToDouble
import app.intentrequest.IntentSenderRequest
import app.sonic.util.SonicUtils
import app.version.SdkVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicUtilitiesTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun utilitiesGiveTheirResults() {
        // Reading value must give back the very context instance, not an equal copy.
        val memo = MemoizedProvider.memoize(ContextBinding(context))
        assertSame(context, memo.value)
        assertEquals("Illegal character: é (0x00e9)", runCatching { throwIllegalCharacter('é') }.exceptionOrNull()!!.message)
        // -1L read as unsigned is 2^64 - 1. The nearest double is 2^64, which the literal also
        // rounds to, so an exact delta of 0.0 holds.
        assertEquals(18446744073709551615.0, ulongToDouble(-1L), 0.0)
        assertEquals(35, SdkVersion.sdkInt)
        val view = View(context)
        // Reading the property twice on one view must return the same holder object.
        assertSame(view.poolingContainerListenerHolder, view.poolingContainerListenerHolder)
        val executor = buildSingleThreadExecutorService("worker-")
        // The first thread the executor creates gets the prefix followed by 1.
        assertEquals("worker-1", executor.submit<String> { Thread.currentThread().name }.get())
        executor.shutdown()
    }

    @Test
    fun memoizerRejectsARecursiveCallWithAnotherResult() {
        // lateinit lets the provider read memo from inside getValue before memoize has returned
        // it.
        lateinit var memo: app.provider.ValueProvider
        val provider = object : ContextProvider {
            var calls = 0
            // The first call re-enters memo.value, so getValue runs again with calls at 1 and
            // gives "inner". The outer call then gives "outer", and the memoizer must fail with a
            // message naming both results.
            override fun getValue(): Any = if (calls++ == 0) { memo.value; "outer" } else "inner"
        }
        memo = MemoizedProvider.memoize(provider)
        val error = runCatching { memo.value }.exceptionOrNull()
        assertEquals(true, error is IllegalStateException && error.message!!.contains("inner & outer"))
    }

    @Test
    fun intentSenderRequestSurvivesAParcel() {
        // Robolectric's PendingIntent senders have no binder to write, so the sender is made around one.
        val sender = IntentSender::class.java.getConstructor(IBinder::class.java).newInstance(Binder())
        val parcel = Parcel.obtain()
        IntentSenderRequest(sender, Intent("b"), 3, 5).writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first written field rather than past the
        // end.
        parcel.setDataPosition(0)
        val back = IntentSenderRequest.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(sender, "b", 3, 5), listOf(back.intentSender, back.intent!!.action, back.flagsMask, back.flagsValues))
    }

    @Test
    fun lookAheadModeAtTheEndOfTextAndAfterFourCharacters() {
        // Index 2 of a two-character text is its end, and the current mode 3 comes back unchanged.
        assertEquals(3, lookAheadTest("AB", 2, 3))
        assertEquals(0, lookAheadTest("12", 0, 0))
        // Four digits decide mode 0 at once, whatever text follows.
        assertEquals(0, lookAheadTest("1234abcdefghijklmnop", 0, 0))
        assertEquals(2, lookAheadTest("abcdefghijklmnop", 0, 0))
    }

    @Test
    fun progressionLastElementForBothSignsAndZeroStep() {
        // Worked values: 0 step 3 to 10 visits 0, 3, 6, 9. 10 step -3 to 0 ends at 1. -10 step 3
        // to -5 ends at -7. From 5 up to 0, the end 0 itself is returned.
        assertEquals(9, getProgressionLastElement(0, 10, 3))
        assertEquals(1, getProgressionLastElement(10, 0, -3))
        assertEquals(-7, getProgressionLastElement(-10, -5, 3))
        assertEquals(0, getProgressionLastElement(5, 0, 2))
        assertEquals("Step is zero.", runCatching { getProgressionLastElement(0, 1, 0) }.exceptionOrNull()!!.message)
    }

    @Test
    fun keyGoesToTheWindowBeforeTheActivityBelowApi28() {
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val activity = Robolectric.buildActivity(KeyActivity::class.java).setup().get()
        var viewHandles = true
        // The listener records "view" and reports handled according to viewHandles, so one view
        // serves both routing cases.
        val view = View(activity).apply { isFocusableInTouchMode = true; setOnKeyListener { _, _, _ -> activity.seen += "view"; viewHandles } }
        activity.setContentView(view)
        // Lets setContentView settle on the main looper before focus is requested.
        shadowOf(Looper.getMainLooper()).idle()
        view.requestFocus()
        // Forces the pre-28 path. SDK_INT is a static final field, so it is written by reflection.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            // With no component the call returns false and records nothing, as the seen list
            // starts with the next call's entries.
            assertEquals(false, SonicUtils.dispatchKeyEvent(null, view, activity, down))
            // The activity first gets onUserInteraction, then the focused view's listener handles
            // the key, recording "interaction" and "view".
            assertEquals(true, SonicUtils.dispatchKeyEvent(activity, view, activity, down))
            viewHandles = false
            // Now the view declines, so the key falls through to the activity's onKeyDown, and
            // "activity" is recorded after "view".
            assertEquals(true, SonicUtils.dispatchKeyEvent(activity, view, activity, down))
            assertEquals(listOf("interaction", "view", "interaction", "view", "activity"), activity.seen)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // From API 28 the component dispatches by itself.
        assertEquals(true, SonicUtils.dispatchKeyEvent({ activity.seen += "component"; true }, view, activity, down))
        assertEquals("component", activity.seen.last())
    }
}

/**
 * Records its callbacks in order. onKeyDown always reports the key as handled.
 */
class KeyActivity : androidx.core.app.ComponentActivity() {
    val seen = mutableListOf<String>()
    override fun onUserInteraction() { seen += "interaction" }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = true.also { seen += "activity" }
}
