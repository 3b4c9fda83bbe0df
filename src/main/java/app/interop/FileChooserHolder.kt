package app.interop

import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.runtime.mutableStateOf

// The page's file-input callback while the picker is open; CallbackDispatcher 27 answers and clears it.
class FileChooserHolder {
    @JvmField val filePathCallback = mutableStateOf<ValueCallback<Array<Uri>>?>(null)
}
