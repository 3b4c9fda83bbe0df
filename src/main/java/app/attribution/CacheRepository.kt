/*
 * Stores a string under the "cache" key of the preferences file named after the package.
 */
package app.attribution

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The last status, kept in the app's SharedPreferences.
class CacheRepository(private val context: Context) {
    suspend fun save(value: String) {
        withContext(Dispatchers.IO) {
            // commit() writes to disk before it returns, which is why it runs on the IO
            // dispatcher.
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().putString(KEY, value).commit()
        }
    }

    companion object {
        const val KEY = "cache"
    }
}
