// Stand-in for the file picker library's pop-up screen that lists the pickers (library not served).
package com.nareshchocha.filepickerlibrary.ui.activitys

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.PickerFactory
import bottomsheet.PickerBottomSheetDialog
import com.nareshchocha.filepickerlibrary.models.PickerData
import databinding.PopUpBinding

class PopUpActivity : AppCompatActivity() {
    val binding by lazy { PickerFactory(this, 0).invoke() as PopUpBinding }
    private val dialog by lazy { PickerFactory(this, 1).invoke() as PickerBottomSheetDialog }
    private val pickerData by lazy { PickerFactory(this, 2).invoke() as PickerData? }

    // The chosen picker's result is this screen's result.
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(it.resultCode, it.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = pickerData ?: return finish()
        binding.tbToolbar.title = data.title
        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = ItemsAdapter(data.labels) {
            dialog.dismiss()
            launcher.launch(data.intents[it])
        }
        dialog.show()
    }

    override fun onDestroy() {
        if (pickerData != null) dialog.dismiss()
        super.onDestroy()
    }

    private class ItemsAdapter(val labels: List<String>, val onPick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = labels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = labels[position]
            holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        }
    }
}
