/*
 * Entry screen: starts Firebase, records the package's version code and name for crash reports,
 * begins loading the emoji font, then shows the Compose content.
 */
package com.nar.farmblas

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.emoji.EmojiLoadTask
import app.emoji.support.NoInternetContent
import app.permission.CrashReporter
import com.google.firebase.FirebaseApp

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        // The build and version lines of crash reports.
        packageManager.getPackageInfo(packageName, 0).let {
            CrashReporter.buildNumber = it.versionCode
            CrashReporter.appVersion = it.versionName
        }
        EmojiLoadTask.init(this)
        setContent { NoInternetContent() }
    }
}
