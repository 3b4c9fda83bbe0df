package app.emojiconfig

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import androidx.annotation.RequiresApi
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import app.signatures.SignatureLookup
import java.util.concurrent.Executor

// Signatures as packages report them before API 28.
class DefaultSignatureLookup : SignatureLookup {
    @Suppress("DEPRECATION")
    override fun getSigningSignatures(packageManager: PackageManager, providerPackage: String): Array<Signature> =
        packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()
}

// Signatures of the current signing certificates (API 28 on).
@RequiresApi(28)
class SignatureLookupApi28 : SignatureLookup {
    override fun getSigningSignatures(packageManager: PackageManager, providerPackage: String): Array<Signature> =
        packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners ?: emptyArray()
}

// Loads the emoji font named by a FontRequest through emoji2's own font request loader, on `executor` once set.
class FontRequestMetadataLoader(context: Context, request: FontRequest) : EmojiCompat.MetadataRepoLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null
    private val config = RequestConfig(context, request)

    override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
        synchronized(lock) { executor?.let { config.setLoadingExecutor(it) } }
        config.loader().load(loaderCallback)
    }

    // emoji2's public font request config, whose (protected) loader does the fetching.
    private class RequestConfig(context: Context, request: FontRequest) : FontRequestEmojiCompatConfig(context, request) {
        fun loader(): EmojiCompat.MetadataRepoLoader = metadataRepoLoader
    }
}

// An EmojiCompat config (ready for EmojiCompat.init) built on a font request loader.
class FontRequestEmojiConfig(@JvmField val loader: FontRequestMetadataLoader) : EmojiCompat.Config(loader)
