/*
 * Holds one Context; SettingsViewModelFactory gives it the application context.
 */
package app.attribution

import android.content.Context

class ContextHolder(val context: Context)
