@file:Suppress("ClassName")

package android.support.v4.media

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import app.intentrequest.IntentSenderRequest

// The app's parcel creator; kind 11 reads an IntentSenderRequest back in the order it writes its fields.
class kzo0Xp77O6e3xuxEP7i_2(@JvmField val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any = IntentSenderRequest(
        ParcelCompat.readParcelable(source, IntentSender::class.java.classLoader, IntentSender::class.java)!!,
        ParcelCompat.readParcelable(source, Intent::class.java.classLoader, Intent::class.java),
        source.readInt(),
        source.readInt(),
    )

    override fun newArray(size: Int): Array<Any?> = arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
}
