package app.task.dispatch

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

// Hands the font load result on to the waiting callback, then stops the loading thread.
class LoadCallback(
    private val callback: MetadataRepoLoaderCallback,
    private val executor: ThreadPoolExecutor,
) : MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        try {
            callback.onLoaded(metadataRepo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
