/*
 * Robolectric tests for emoji font support. They cover locating the system font provider that
 * backs EmojiCompat, reading emoji metadata out of a font file, and the delegate provider whose
 * state turns true once EmojiCompat finishes loading. The font helper builds a minimal font in
 * memory with a metadata list of version 7. This checks parsing end to end, and varying the table
 * count hits the rejection path.
 */
package app.emoji

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Typeface
import android.os.Looper
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.test.core.app.ApplicationProvider
import app.emoji.support.createEmojiCompatConfig
import app.emoji.support.parseFontMetadata
import app.emojiconfig.FontRequestMetadataLoader
import app.text.DelegateProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EmojiSupportTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    // A font file with one "meta" table whose "Emji" entry holds a metadata list of the given version.
    private fun font(tableCount: Int): MappedByteBuffer {
        val fb = FlatBufferBuilder()
        // Builds a flatbuffer metadata list holding only version 7, the value read back below.
        MetadataList.startMetadataList(fb)
        MetadataList.addVersion(fb, 7)
        fb.finish(MetadataList.endMetadataList(fb))
        val meta = fb.sizedByteArray()
        val b = ByteBuffer.allocate(56 + meta.size)
        // The table count is the only field that varies between calls.
        b.putInt(0x00010000).putShort(tableCount.toShort()).put(ByteArray(6))
        b.putInt(0x6D657461).putInt(0).putInt(28).putInt(0)
        b.putInt(1).putInt(0).putInt(0).putInt(1)
        b.putInt(0x456D6A69).putInt(28).putInt(meta.size).put(meta)
        val file = File.createTempFile("font", ".ttf").apply { writeBytes(b.array()); deleteOnExit() }
        // The mapping stays valid after use closes the channel.
        return RandomAccessFile(file, "r").channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, file.length()) }
    }

    @Test
    fun findsTheSystemFontProviderAndLoadsOnItsOwnThread() {
        // No provider has been registered yet, so no config is made.
        assertNull(createEmojiCompatConfig(context))
        // With no provider the load fails on the loader's thread with emoji2's message.
        val failure = arrayOfNulls<Throwable>(1)
        val done = CountDownLatch(1)
        EmojiLoadTask(context).load(object : EmojiCompat.MetadataRepoLoaderCallback() {
            override fun onLoaded(metadataRepo: MetadataRepo) = done.countDown()
            override fun onFailed(throwable: Throwable?) { failure[0] = throwable; done.countDown() }
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("EmojiCompat font provider not available on this device.", failure[0]!!.message)

        // Only a provider from a system package counts.
        val pm = shadowOf(context.packageManager)
        val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
        // Builds a resolve entry for the provider's package with the given application flags.
        fun provider(flags: Int) = ResolveInfo().apply {
            providerInfo = ProviderInfo().apply {
                authority = "fonts.test"; packageName = "fonts.pkg"; applicationInfo = ApplicationInfo().also { it.flags = flags }
            }
        }
        // A signing info with one signature, installed for the provider's package.
        val signing = Shadow.newInstanceOf(SigningInfo::class.java)
        shadowOf(signing).setSignatures(arrayOf(Signature("0102")))
        pm.installPackage(PackageInfo().apply { packageName = "fonts.pkg"; signingInfo = signing })
        pm.addResolveInfoForIntent(intent, provider(0))
        // A provider without FLAG_SYSTEM is not accepted.
        assertNull(createEmojiCompatConfig(context))
        pm.addResolveInfoForIntent(intent, provider(ApplicationInfo.FLAG_SYSTEM))
        assertTrue(createEmojiCompatConfig(context)!!.loader is FontRequestMetadataLoader)
    }

    @Test
    fun readsTheEmojiMetadataListAndRejectsBadTableCounts() {
        // The parsed table is re-read as a MetadataList at its own position to get its version.
        val table = parseFontMetadata(font(1))
        assertEquals(7, MetadataList().__assign(table.bbPos, table.bb).version())
        // With 101 tables the parser gives up with an IOException.
        assertEquals("Cannot read metadata.", runCatching { parseFontMetadata(font(101)) }.exceptionOrNull()?.let { (it as IOException).message })
    }

    @Test
    fun delegateWaitsForTheFontThenAnswersAtOnce() {
        var callback: EmojiCompat.MetadataRepoLoaderCallback? = null
        // The loader only stores the callback, so loading finishes when the test calls onLoaded.
        EmojiCompat.reset(object : EmojiCompat.Config(EmojiCompat.MetadataRepoLoader { callback = it }) {})
        val provider = DelegateProvider()
        val waiting = provider.getDelegate()
        // The delegate state is false until loading completes.
        assertFalse(waiting.value)
        callback!!.onLoaded(MetadataRepo.create(Typeface.DEFAULT))
        // Runs what the load posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(waiting.value)
        assertTrue(provider.delegate!!.value)
        // After loading, getDelegate returns a new state that is already true.
        assertTrue(provider.getDelegate() !== waiting && provider.getDelegate().value)
    }
}
