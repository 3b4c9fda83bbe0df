package app.signatures

import android.content.pm.PackageManager
import android.content.pm.Signature

// Reads the signing signatures of an installed package (emoji2's font provider check).
interface SignatureLookup {
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(packageManager: PackageManager, providerPackage: String): Array<Signature>
}
