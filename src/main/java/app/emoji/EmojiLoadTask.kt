package app.emoji

import android.content.Context
import androidx.emoji2.text.EmojiCompat
import app.task.dispatch.SwitchRunnable
import app.threading.NamedThreadFactory
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

// emoji2's default loader: loads the system emoji font on a thread of its own (SwitchRunnable 0).
class EmojiLoadTask(context: Context) : EmojiCompat.MetadataRepoLoader {
    @JvmField
    val context: Context = context.applicationContext ?: context

    override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
        val executor = ThreadPoolExecutor(
            0, 1, 15, TimeUnit.SECONDS, LinkedBlockingDeque(), NamedThreadFactory("EmojiCompatInitializer", AtomicLong(1))
        )
        executor.execute(SwitchRunnable(this, loaderCallback, executor, 0))
    }

    companion object {
        // Sets EmojiCompat up with this loader, as emoji2's start-up initializer does.
        @JvmStatic
        fun init(context: Context): EmojiCompat = EmojiCompat.init(object : EmojiCompat.Config(EmojiLoadTask(context)) {})
    }
}
