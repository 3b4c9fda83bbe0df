/*
 * Recreates an IntentSenderRequest from a Parcel. It reads an IntentSender that must be present,
 * then an Intent that may be null, then two ints, in the order the constructor takes them.
 */
package app.intentrequest

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat

// Reads an IntentSenderRequest back in the order it writes its fields.
class IntentSenderRequestCreator : Parcelable.Creator<IntentSenderRequest> {
    override fun createFromParcel(source: Parcel): IntentSenderRequest = IntentSenderRequest(
        ParcelCompat.readParcelable(source, IntentSender::class.java.classLoader, IntentSender::class.java)!!,
        ParcelCompat.readParcelable(source, Intent::class.java.classLoader, Intent::class.java),
        source.readInt(),
        source.readInt(),
    )

    /**
     * Arrays used for Parcelable array reading start filled with nulls.
     */
    override fun newArray(size: Int): Array<IntentSenderRequest?> = arrayOfNulls(size)
}
