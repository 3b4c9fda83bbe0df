// Stand-in for the permission flow shared by the file picker library's picker screens (library not served).
package com.nareshchocha.filepickerlibrary.ui.activitys

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.emoji.support.showConfirmDialog
import com.nar.farmblas.R

abstract class PickerBaseActivity : AppCompatActivity() {
    // The screen's *Lambda: case 0 reads its config, 1 and 3 end with the permission error,
    // 2 asks again, any other opens the app settings.
    abstract fun case(id: Int): Function0<*>
    abstract fun permissions(): List<String>
    abstract fun pickIntent(): Intent
    abstract fun onPickResult(result: ActivityResult)

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        val denied = results.filterValues { !it }.keys
        when {
            denied.isEmpty() -> pickLauncher.launch(pickIntent())
            denied.any { shouldShowRequestPermissionRationale(it) } -> askDialog(denied, 3, 2)
            else -> askDialog(denied, 1, 4)
        }
    }

    @JvmField
    val settingCameraResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { askPermissions() }

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPickResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) askPermissions()
    }

    // Opens the picker once every permission is held, else asks for the missing ones.
    fun askPermissions() {
        val missing = permissions().filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) pickLauncher.launch(pickIntent()) else permissionLauncher.launch(missing.toTypedArray())
    }

    private fun askDialog(denied: Set<String>, negativeCase: Int, positiveCase: Int) =
        showConfirmDialog(getString(R.string.err_permission_result), denied.joinToString("\n"), null,
            { case(negativeCase).invoke() }, { case(positiveCase).invoke() })
}
