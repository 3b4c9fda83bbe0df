/*
 * Checks that CustomTabsServiceProxy turns each call into a transaction on its remote binder: the
 * fake service reads back the code and arguments in order, and its reply of 1 makes every call
 * return true.
 */
package customtabs

import android.net.Uri
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomTabsServiceProxyTest {
    // The binder side: checks the token, hands the call's parcel to [read] and answers true.
    private class Service(val read: (Int, Parcel) -> Unit) : CustomTabsServiceStub() {
        override fun asBinder() = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Throws unless the parcel starts with this interface token, so every call is expected
            // to write it first.
            data.enforceInterface("android.support.customtabs.ICustomTabsService")
            read(code, data)
            // writeNoException comes before the result int, the order a reader expects when it
            // calls readException first.
            reply!!.writeNoException()
            reply.writeInt(1)
            return true
        }
    }

    @Test
    fun writesEachCallForTheRemoteBinder() {
        val calls = mutableListOf<Any?>()
        val proxy = CustomTabsServiceProxy()
        proxy.remote = Service { code, data ->
            calls.add(code)
            when (code) {
                2 -> calls.add(data.readLong())
                3 -> calls.add(data.readStrongBinder())
                4 -> calls.add(listOf(data.readStrongBinder(), data.readInt(), Uri.CREATOR.createFromParcel(data), data.readInt(), data.readInt()))
            }
        }
        val callback = CustomTabsCallbackStub()
        val uri = Uri.parse("https://example.org/")
        assertTrue(proxy.warmup() && proxy.newSession(callback) && proxy.mayLaunchUrl(callback, uri))
        assertEquals(listOf(2, 0L, 3, callback, 4, listOf(callback, 1, uri, 0, -1)), calls)
        // asBinder hands back the remote set on the proxy, not the proxy itself.
        assertSame(proxy.remote, proxy.asBinder())
    }
}
