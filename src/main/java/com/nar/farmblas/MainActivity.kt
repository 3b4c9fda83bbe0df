package com.nar.farmblas

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.emoji.EmojiLoadTask
import app.emoji.support.NoInternetContent
import com.google.firebase.FirebaseApp

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        EmojiLoadTask.init(this)
        setContent { NoInternetContent() }
    }
}
