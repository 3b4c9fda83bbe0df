/*
 * Compose's context and configuration locals under names the compiled bodies read.
 */
package locals

import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

object AndroidLocals {
    val contextLocal = LocalContext
    val configurationLocal = LocalConfiguration
}
