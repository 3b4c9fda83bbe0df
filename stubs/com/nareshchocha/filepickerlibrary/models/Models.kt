// Stand-in for the file picker library's launch models (com.nareshchocha.filepickerlibrary, not served by any registry).
package com.nareshchocha.filepickerlibrary.models

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

// The pop-up's title and its choices: a label and the intent that starts each picker.
class PickerData(val title: String?, val labels: List<String>, val intents: List<Intent>) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringList(labels)
        dest.writeTypedList(intents)
    }

    companion object CREATOR : Parcelable.Creator<PickerData> {
        override fun createFromParcel(source: Parcel) =
            PickerData(source.readString(), source.createStringArrayList()!!, source.createTypedArrayList(Intent.CREATOR)!!)
        override fun newArray(size: Int) = arrayOfNulls<PickerData>(size)
    }
}

enum class PickMediaType { ImageOnly, VideoOnly, ImageAndVideo }

class PickMediaConfig(val mPickMediaType: PickMediaType) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(mPickMediaType.name)

    companion object CREATOR : Parcelable.Creator<PickMediaConfig> {
        override fun createFromParcel(source: Parcel) = PickMediaConfig(PickMediaType.valueOf(source.readString()!!))
        override fun newArray(size: Int) = arrayOfNulls<PickMediaConfig>(size)
    }
}

class DocumentFilePickerConfig(val allowMultiple: Boolean?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeValue(allowMultiple)

    companion object CREATOR : Parcelable.Creator<DocumentFilePickerConfig> {
        override fun createFromParcel(source: Parcel) =
            DocumentFilePickerConfig(source.readValue(Boolean::class.java.classLoader) as Boolean?)
        override fun newArray(size: Int) = arrayOfNulls<DocumentFilePickerConfig>(size)
    }
}

// fileName names the new media item the camera writes to.
class ImageCaptureConfig(val fileName: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(fileName)

    companion object CREATOR : Parcelable.Creator<ImageCaptureConfig> {
        override fun createFromParcel(source: Parcel) = ImageCaptureConfig(source.readString())
        override fun newArray(size: Int) = arrayOfNulls<ImageCaptureConfig>(size)
    }
}

class VideoCaptureConfig(val fileName: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(fileName)

    companion object CREATOR : Parcelable.Creator<VideoCaptureConfig> {
        override fun createFromParcel(source: Parcel) = VideoCaptureConfig(source.readString())
        override fun newArray(size: Int) = arrayOfNulls<VideoCaptureConfig>(size)
    }
}
