/*
 * Packs an IntentSender, an optional fill-in Intent and two flag ints into a Parcel; the CREATOR
 * object rebuilds the request from it.
 */
package app.intentrequest

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(
    val intentSender: IntentSender,
    val intent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in a fixed order that the creator must read back identically; a null
        // intent is still written, as a null parcelable.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            IntentSenderRequestCreator()
    }

}
