package app

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.platform.oauth.AuthRequest
import app.platform.oauth.LoginHandler
import app.platform.oauth.TokenHandler
import app.task.dispatch.SwitchRunnable
import com.appsflyer.internal.AFb1vSDK
import com.appsflyer.internal.AFd1fSDK
import com.appsflyer.internal.AFi1pSDK
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class G5ScratchTest {
    @Test
    fun branches() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val log = StringBuilder()
        fun run(a: Any?, b: Any?, c: Any?, id: Int) = try { SwitchRunnable(a, b, c, id).run(); log.append("$id ok\n") } catch (t: Throwable) { log.append("$id $t\n") }
        val lib = AFb1vSDK.valueOf()
        lib.init("devkey", null, ctx)
        run(lib, ctx, Intent(Intent.ACTION_VIEW, Uri.parse("https://x.test/a")), 1)
        val services = lib.AFInAppEventType()
        run(AFd1fSDK(services), RuntimeException("boom"), "tag", 2)
        val ran = AtomicBoolean()
        run(services.force(), AFi1pSDK(Runnable {}, Executors.newSingleThreadExecutor(), services.AFInAppEventType()), Runnable { ran.set(true) }, 3)
        log.append("3 ran=${ran.get()}\n")
        val req = AuthRequest()
        run(TokenHandler(), req, Bundle().apply { putString("code", "c1") }, 4); log.append("4 outcome=${req.outcome?.getString("code")} failure=${req.failure}\n")
        val req2 = AuthRequest(); run(TokenHandler(), req2, Bundle(), 4); log.append("4b outcome=${req2.outcome} failure=${req2.failure}\n")
        val req3 = AuthRequest(); run(LoginHandler(), req3, Bundle().apply { putString("x", "y") }, 5); log.append("5 outcome=${req3.outcome?.getString("x")}\n")
        val req4 = AuthRequest()
        run(LoginHandler(), req4, Bundle().apply { putInt("error_code", 190); putString("error_type", "OAuthException"); putString("error_message", "expired") }, 5)
        log.append("5b failure=${req4.failure}\n")
        Thread.sleep(500)
        println("G5LOG\n$log")
    }
}
