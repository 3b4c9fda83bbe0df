/*
 * Collects standalone Android helpers: activity result and dialog shortcuts, a cost-based mode
 * chooser for text (lookAheadTest, fed by computeDistances and the character-class predicates), a
 * reader for the font "meta" table, a builder for an emoji config backed by a system font
 * provider, progression arithmetic, a single-thread executor factory and a Compose status screen.
 * lookAheadTest hands computeDistances its cost array and two fresh output arrays, then decides
 * from what computeDistances writes into them. parseFontMetadata works on a duplicate of the
 * mapped buffer, moving that duplicate's position while it walks the table directory. The helpers
 * share no mutable state, only private constants.
 */
package app.emoji.support

import app.content.TextContent
import app.devicesettings.SettingsViewModel
import app.devicesettings.StatusCallback
import app.emojiconfig.DefaultSignatureLookup
import app.emojiconfig.FontRequestEmojiConfig
import app.emojiconfig.FontRequestMetadataLoader
import app.emojiconfig.SignatureLookupApi28
import app.factory.SettingsViewModelFactory
import app.flatbuffer.MetadataTable
import app.fontreader.BufferReader
import app.holder.ValueHolder
import app.intentrequest.RetryAction
import app.devicesettings.StartSyncAction
import app.iteration.ObjectArrayIterator
import app.pooling.PoolingContainerListenerHolder
import app.scene.SceneContent
import app.shutdown.ExecutorShutdownHook
import app.signatures.SignatureLookup
import app.slots.AllocationTarget
import app.slots.ReleaseTarget
import app.threading.NamedThreadFactory
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nar.farmblas.R
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.ceil

/**
 * Shows a dialog with a cancel and a confirm button.
 *
 * @param title The dialog's title.
 * @param message The dialog's message.
 * @param posButtonText The optional text of the positive button.
 * @param negativeClick Lambda to call if the negative button is clicked or the dialog is cancelled.
 * @param positiveClick Lambda to call if the positive button is clicked.
 */
fun Context.showConfirmDialog(
    title: String, message: String,
    posButtonText: String?, negativeClick: () -> Unit, positiveClick: () -> Unit
) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)

    // Negative Button
    builder.setNegativeButton(getString(R.string.str_cancel)) { _, _ ->
        negativeClick()
    }

    // Positive Button
    val posButtonText2 = if (posButtonText == null) {
        // Falls back to the localized OK string only when the caller passes null; an empty string
        // is used as given.
        getString(R.string.str_ok)
    } else {
        posButtonText
    }
    builder.setPositiveButton(posButtonText2) { _, _ -> positiveClick() }

    // Back-press or outside-touch cancellation also routes to negativeClick, so the caller gets
    // one callback for both ways of declining; without this listener a cancel would call neither
    // lambda.
    builder.setOnCancelListener { negativeClick() }
    builder.create().show()
}

/**
 * Return value `true` if a character is in the range U+0080..U+00FF, otherwise, `false`.
 */
fun isLatin1Extended(ch: Char): Boolean {
    // Both bounds are inclusive: 'é' (0xE9) gives true, '~' (0x7E) and 'Ā' (0x100) give false.
    return ch.code >= 0x80 // U+0080
        && ch.code <= 0xFF // U+00FF
}

/**
 * Finish the Activity with a given data Uri
 */
fun AppCompatActivity.finishWithResult(uri: Uri?, path: String?, grantWrite: Boolean) {
    val resultIntent = Intent()
    // Read permission is always granted; write permission is added only when grantWrite is true.
    resultIntent.setFlags(
        if (grantWrite) {
            (Intent.FLAG_GRANT_READ_URI_PERMISSION
                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
    )
    // With a null uri no data is set, so the result carries only the flags and perhaps the path
    // extra.
    if (uri != null) {
        resultIntent.setData(uri)
    }

    if (path != null) {
        resultIntent.putExtra("FILE_PATH", path)
    }

    // The result has to be set before finish() so that the caller receives RESULT_OK with this
    // intent.
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
}

/**
 * Finish the Activity with error
 */
fun Activity.finishWithError(path: String?) {
    val resultIntent = Intent()
    // The ERROR extra is added only for a non-null path; the result code is RESULT_CANCELED either
    // way.
    path?.let { resultIntent.putExtra("ERROR", it) }
    setResult(Activity.RESULT_CANCELED, resultIntent)
    finish()
}

/**
 * @return the emoji consistency set, or an empty set if it is unavailable or holds anything but int arrays.
 */
fun loadEmojiConsistencySet(): Set<*> {
    // runCatching turns any failure here into the empty-set default, including a missing class or
    // method, a failed invocation or a failed cast.
    return runCatching<Set<*>> {
        val emojiConsistency = Class.forName("android.text.EmojiConsistency")
        val getEmojiConsistencySet =
            emojiConsistency.getMethod("getEmojiConsistencySet")
        // The receiver is null because getEmojiConsistencySet is called as a static method.
        val set = getEmojiConsistencySet.invoke(null)
        if (set == null) {
            Collections.emptySet<Any>()
        } else {
            // A single element that is not an IntArray rejects the whole set; return@runCatching
            // ends only the lambda, whose result is then the empty set. An empty set passes the
            // loop and is returned unchanged.
            for (item in set as Set<*>) {
                if (item !is IntArray) {
                    return@runCatching Collections.emptySet<Any>()
                }
            }
            set
        }
    }.getOrDefault(Collections.emptySet<Any>())
}

/**
 * Estimates the cost of each of the six modes for the text of [source] from [length] on,
 * starting from the current [mode], and returns the index of the mode to use.
 */
fun lookAheadTest(source: String, length: Int, mode: Int): Int {
    // When there is no text left from length on, the current mode is kept.
    if (length >= source.length) {
        return mode
    }
    val costs = FloatArray(METHOD_COUNT)
    // Starting costs favour staying put: the current mode starts at 0, mode 0 at 0 or 1, modes 1
    // to 4 at 1 or 2, and mode 5 a quarter above those. mode must be 0..5, or costs[mode] throws.
    if (mode == 0) {
        costs[0] = 0.0f
        costs[1] = 1.0f
        costs[2] = 1.0f
        costs[3] = 1.0f
        costs[4] = 1.0f
        costs[5] = 1.25f
    } else {
        costs[0] = 1.0f
        costs[1] = 2.0f
        costs[2] = 2.0f
        costs[3] = 2.0f
        costs[4] = 2.0f
        costs[5] = 2.25f
        costs[mode] = 0.0f
    }
    // ret counts the characters looked at so far, starting from index length.
    var ret = 0
    while (true) {
        // At the end of the text, mode 0 wins any tie with it. Another mode is picked only when it
        // alone holds the minimum, otherwise mode 1.
        if (length + ret == source.length) {
            // end of text reached
            val mins = ByteArray(METHOD_COUNT)
            val distances = IntArray(METHOD_COUNT)
            val minCost = computeDistances(costs, distances, mins)
            var occurrences = 0
            for (i in 0 until METHOD_COUNT) occurrences += mins[i]
            if (distances[0] == minCost) return 0
            if (occurrences == 1 && mins[5] > 0) return 5
            if (occurrences == 1 && mins[4] > 0) return 4
            if (occurrences == 1 && mins[2] > 0) return 2
            if (occurrences == 1 && mins[3] > 0) return 3
            return 1
        }
        val curChar = source[length + ret]
        ++ret
        if (isDigit(curChar)) {
            // Digits cost half a unit in mode 0, so a pair of digits costs one unit: from 0, "12"
            // gives 0.5 then 1.0.
            costs[0] += 0.5f
        } else {
            if (isLatin1Extended(curChar)) {
                // Any other character first rounds the cost up, which ends an unpaired digit: 0.5
                // becomes 1, plus 1 (2 for U+0080..U+00FF) gives 2.
                costs[0] = ceil(costs[0].toDouble()).toFloat() + 2
            } else {
                costs[0] = ceil(costs[0].toDouble()).toFloat() + 1
            }
        }
        // Mode 1 charges 2/3 for space, 0-9 and A-Z, 4/3 for other characters and 8/3 for
        // U+0080..U+00FF.
        if (curChar.code != 0x20 && !(curChar.code >= 0x30 && curChar.code <= 0x39) && !(curChar.code >= 0x41 && curChar.code <= 0x5A)) {
            if (isLatin1Extended(curChar)) costs[1] += 8.0f / 3
            else costs[1] += 4.0f / 3
        } else {
            costs[1] += 2.0f / 3
        }
        // Mode 2 uses the same prices, but with a-z as its cheap letters instead of A-Z.
        if (curChar.code != 0x20 && !(curChar.code >= 0x30 && curChar.code <= 0x39) && !(curChar.code >= 0x61 && curChar.code <= 0x7A)) {
            if (isLatin1Extended(curChar)) costs[2] += 8.0f / 3
            else costs[2] += 4.0f / 3
        } else {
            costs[2] += 2.0f / 3
        }
        // Mode 3 charges 2/3 only for the isLineBreakChar set, otherwise 10/3, or 13/3 for
        // U+0080..U+00FF.
        if (isLineBreakChar(curChar)) {
            costs[3] += 2.0f / 3
        } else {
            if (isLatin1Extended(curChar)) costs[3] += 13.0f / 3
            else costs[3] += 10.0f / 3
        }
        // Mode 4 charges 3/4 across 0x20..0x5E, otherwise 13/4, or 17/4 for U+0080..U+00FF.
        if (curChar.code >= 0x20 && curChar.code <= 0x5E) costs[4] += 3.0f / 4
        else {
            if (isLatin1Extended(curChar)) {
                costs[4] += 17.0f / 4
            } else {
                costs[4] += 13.0f / 4
            }
        }
        costs[5] += 1.0f
        // No early decision is made before four characters have been seen. If no rule below
        // returns, the loop moves on to the next character. For "ABCD" from mode 0 the rounded
        // costs after four characters are [4,4,7,4,4,6]. That ties modes 0, 1, 3 and 4, so nothing
        // returns here and the end-of-text branch then picks 0.
        if (ret >= 4) {
            val distances = IntArray(METHOD_COUNT)
            val mins = ByteArray(METHOD_COUNT)
            computeDistances(costs, distances, mins)
            var occurrences = 0
            for (i in 0 until METHOD_COUNT) occurrences += mins[i]
            val first = distances[0]
            val last = distances[5]
            // Mode 0 is chosen only when it is strictly cheaper than every other mode.
            if (first < last && first < distances[1] && first < distances[2] && first < distances[3] && first < distances[4]) {
                return 0
            }
            // Mode 5 wins when it is strictly cheaper than mode 0, or when none of modes 1 to 4
            // shares the minimum.
            if (last < first || mins[1] + mins[2] + mins[3] + mins[4] == 0) {
                return 5
            }
            if (occurrences == 1 && mins[4] > 0) return 4
            if (occurrences == 1 && mins[2] > 0) return 2
            if (occurrences == 1 && mins[3] > 0) return 3
            // Mode 1 needs a lead of more than one unit over modes 0, 5, 4 and 2 before the
            // comparison with mode 3 is made.
            val midPointFound =
                distances[1] + 1 < first && distances[1] + 1 < last && distances[1] + 1 < distances[4] && distances[1] + 1 < distances[2]
            if (midPointFound) {
                if (distances[1] < distances[3]) return 1
                // On a tie with mode 3, the scan starts at index length+ret+1 and runs while the
                // characters stay in the isLineBreakChar set. The first '\r', '*' or '>' selects
                // mode 3; any other character outside the set, or the end of the text, selects
                // mode 1.
                if (distances[1] == distances[3]) {
                    var futureCharPos = length + ret + 1
                    while (futureCharPos < source.length) {
                        val futureChar = source[futureCharPos]
                        if (futureChar == '\r' || futureChar == '*' || futureChar == '>') {
                            return 3
                        }
                        if (!isLineBreakChar(futureChar)) {
                            break
                        }
                        ++futureCharPos
                    }
                    return 1
                }
            }
        }
    }
}

/**
 * Rounds each cost up into [distances], flags the methods with the smallest
 * distance in [mins] and returns that smallest distance.
 */
fun computeDistances(costs: FloatArray, distances: IntArray, mins: ByteArray): Int {
    // Flags left over from an earlier call are cleared so that only this call's minima are
    // counted.
    Arrays.fill(mins, 0.toByte())
    var minCost = Int.MAX_VALUE
    for (i in 0 until METHOD_COUNT) {
        // Costs are rounded up, so 3.34 counts as 4. Each distance is the cost rounded up, cast to
        // an Int.
        distances[i] = ceil(costs[i].toDouble()).toInt()
        // A strictly smaller distance clears the flags of earlier indices, and equal distances add
        // a flag. Costs [1.2,0.5,1.0,...] give distances [2,1,1,...] with flags set at 1 and 2.
        // The arrays must hold at least METHOD_COUNT entries.
        if (minCost > distances[i]) {
            Arrays.fill(mins, 0.toByte())
            minCost = distances[i]
        }
        if (minCost == distances[i]) mins[i]++
    }
    return minCost
}

/**
 * @param ch the character to check
 * @return true if a character is one of "\r*> 0-9A-Z"
 */
fun isLineBreakChar(ch: Char): Boolean {
    // True only for '\r', '*', '>', space, ASCII digits and ASCII uppercase letters; this is mode
    // 3's cheap set in lookAheadTest.
    return (((ch == '\r') || (ch == '*') || (ch == '>'))
        || (ch.code == 0x20)
        || (ch.code >= 0x30 && ch.code <= 0x39)
        || (ch.code >= 0x41 && ch.code <= 0x5A))
}

fun isDigit(ch: Char): Boolean {
    // Only ASCII '0'..'9' count; other Unicode digits return false.
    return ch.code >= 0x30 && ch.code <= 0x39
}

// num methods in computeDistances
private const val METHOD_COUNT = 6

/**
 * Converts the value, read as an unsigned 64-bit number, to a double.
 */
fun ulongToDouble(value: Long): Double {
    // ushr shifts in zeros, so the sign bit counts as magnitude. The top 53 bits convert exactly
    // and are scaled by 2048 before the low 11 bits are added, so only the final sum is rounded.
    // For example -1L gives about 1.8446744073709552E19.
    return (value ushr 11).toDouble() * 2048 + (value and LOW_11_BITS_MASK_LONG).toDouble()
}

/**
 * Mask used to keep only the 11 low bits of a value.
 */
private const val LOW_11_BITS_MASK_LONG = (1L shl 11) - 1L

/**
 * Retrieves pooling container listener from tag if exists.
 * Otherwise, a new listener is created and set as tag.
 */
val View.poolingContainerListenerHolder: PoolingContainerListenerHolder
    get() {
        // A missing tag yields null, but a tag of any other type would throw ClassCastException at
        // this cast.
        val existingHolder = getTag(R.id.pooling_container_listener_holder_tag)
            as PoolingContainerListenerHolder?
        if (existingHolder != null) return existingHolder

        val newHolder = PoolingContainerListenerHolder()
        // Storing the new holder as the tag makes every later read on this View return the same
        // instance.
        setTag(R.id.pooling_container_listener_holder_tag, newHolder)
        return newHolder
    }

fun throwIllegalCharacter(ch: Char) {
    // The hex code is left-padded to four digits, so 'A' (0x41) shows as "0041". A Char never
    // exceeds 0xFFFF, so the substring end is never negative.
    val hex = Integer.toHexString(ch.code)
    val fullHex = "0000".substring(0, 4 - hex.length) + hex

    throw IllegalArgumentException("Illegal character: $ch (0x$fullHex)")
}

/**
 * Finish the Activity with the given Uris and file paths.
 */
fun AppCompatActivity.finishWithResults(uris: ArrayList<Uri>?, paths: ArrayList<String>?) {
    val resultIntent = Intent()
    // Only read permission is granted for the returned uris.
    resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // With null or empty uris no ClipData is set and the paths are dropped as well, yet the result
    // is still RESULT_OK.
    if (uris != null && !uris.isEmpty()) {
        // The first uri seeds the ClipData labelled "uris", and contentResolver is used to look up
        // its MIME type. The remaining uris follow from index 1; with one uri, subList(1, 1) is
        // empty.
        val clipData = ClipData.newUri(contentResolver, "uris", uris.first())
        for (uri in uris.subList(1, uris.size)) {
            clipData.addItem(ClipData.Item(uri))
        }
        resultIntent.setClipData(clipData)
        if (paths != null) {
            resultIntent.putStringArrayListExtra("FILE_PATH_LIST", paths)
        }
    }
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
}

fun createValueHolder(): ValueHolder {
    return ValueHolder(null)
}

/**
 * Creates a single-thread executor that silently discards rejected tasks and
 * registers a shutdown hook for it.
 */
fun buildSingleThreadExecutorService(name: String): ExecutorService {
    // The counter starts at 1 and is handed to the thread factory, which is its only holder.
    val threadCount = AtomicLong(1L)
    val threadFactory = NamedThreadFactory(name, threadCount)
    // Tasks the executor rejects, such as those submitted after shutdown, are dropped without an
    // exception.
    val rejectedPolicy = ThreadPoolExecutor.DiscardPolicy()
    // One core and one maximum thread with an unbounded queue make tasks run one at a time in
    // submission order. The unconfigurable wrapper hides ThreadPoolExecutor's setters, so callers
    // cannot resize the pool.
    val executor = Executors.unconfigurableExecutorService(
        ThreadPoolExecutor(
            1, 1, 0L,
            TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), threadFactory, rejectedPolicy
        )
    )
    val unit = TimeUnit.SECONDS
    // Each call registers one more JVM shutdown hook holding this executor, with seconds as the
    // time unit passed to the hook.
    Runtime.getRuntime()
        .addShutdownHook(
            Thread(
                ExecutorShutdownHook(name, executor, unit),
                "Crashlytics Shutdown Hook for " + name
            )
        )
    return executor
}

fun AppCompatActivity.getAppSettingsIntent(): Intent {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package" scheme with this app's packageName opens this app's details page in system
    // settings.
    intent.setData(Uri.fromParts("package", packageName, null))
    return intent
}

/**
 * Shows the status content, or a no-internet message when the status is blank.
 */
@Composable
fun NoInternetContent() {
    val context = LocalContext.current
    // The view model is scoped to the current owner, so the factory is used only when no instance
    // exists yet.
    val sceneSettingsViewModel: SettingsViewModel = viewModel(
        factory = SettingsViewModelFactory(context)
    )

    val error = sceneSettingsViewModel.statusLiveData.value
    // A null status shows the scene with a sync action. A blank status shows the no-internet card,
    // and any other text is shown as an error with a StatusCallback.
    when {
        error == null -> SceneContent(
            StartSyncAction(context, 16, sceneSettingsViewModel)
        )
        error.isBlank() -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // SceneContent is drawn first in the Box, so the centered card is painted over it.
                SceneContent()
                Column(
                    modifier = Modifier
                        .height(220.dp)
                        .border(1.dp, Color.Gray, shape = RoundedCornerShape(10.dp))
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(10.dp),
                        )
                        .padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.you_have_no_internet_connection),
                        color = Color.Black,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center,
                    )
                    Button(onClick = RetryAction(25, sceneSettingsViewModel)) {
                        Text(text = stringResource(id = R.string.retry))
                    }
                }
            }
        }
        else -> TextContent(error, StatusCallback(sceneSettingsViewModel))
    }
}

/**
 * Reads the font's "meta" table and returns the metadata list stored in its
 * "Emji"/"emji" entry.
 */
@Throws(IOException::class)
fun parseFontMetadata(mappedBuffer: MappedByteBuffer): MetadataTable {
    // The duplicate shares the bytes but has its own position and byte order, so the caller's
    // mapped buffer is left untouched. A ByteBuffer duplicate is always big-endian, which is how
    // the header below is read.
    val buffer: ByteBuffer = mappedBuffer.duplicate()
    val reader = BufferReader(buffer)

    // Skip the version
    reader.skip(4)

    // The table count is read as unsigned 16 bits; a count above 100 is treated as unreadable
    // data.
    val tableCount: Int = reader.buffer.short.toInt() and 0xffff
    if (tableCount > 100) {
        throw IOException("Cannot read metadata.")
    }

    // Skip searchRange, entrySelector and rangeShift
    reader.skip(6)
    var metaOffset: Long = -1
    // Each table record takes 16 bytes: tag, checksum, offset and length. The scan stops at the
    // first "meta" record.
    for (i in 0 until tableCount) {
        val tag: Int = reader.buffer.int
        reader.skip(4) // Checksum
        val offset: Long = reader.readUnsignedInt()
        reader.skip(4) // Length
        if (META_TABLE_TAG == tag) {
            metaOffset = offset
            break
        }
    }

    if (metaOffset != -1L) {
        // metaOffset counts from the font start, so the skip is its distance from the current
        // position.
        reader.skip((metaOffset - reader.buffer.position()).toInt())

        // Skip version, flags and data offset
        reader.skip(12)
        // Each data map record that follows takes 12 bytes: tag, offset and length.
        val dataMapCount: Long = reader.readUnsignedInt()

        var i = 0
        while (i < dataMapCount) {
            val tag: Int = reader.buffer.int
            val dataOffset: Long = reader.readUnsignedInt()
            reader.readUnsignedInt() // Length
            // Either tag case is accepted. The entry's offset counts from the start of the meta
            // table, so metaOffset is added to it.
            if (EMJI_TAG == tag || EMJI_TAG_LOWER == tag) {
                (buffer as Buffer).position((dataOffset + metaOffset).toInt())

                val metadataList = MetadataTable()
                // The payload from here on is little-endian, unlike the header.
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                // The first int is the root offset, counted from the data start, which locates the
                // root table.
                val rootOffset = buffer.getInt(buffer.position())
                val tablePosition = buffer.position() + rootOffset
                metadataList.bb = buffer
                metadataList.bbPos = tablePosition
                // The vtable lies at the table position minus the signed int stored there, and its
                // first short holds its size.
                metadataList.vtableStart = tablePosition - buffer.getInt(tablePosition)
                metadataList.vtableSize = buffer.getShort(metadataList.vtableStart).toInt()
                return metadataList
            }
            i++
        }
    }

    // Reached when there is no meta table or no emoji entry in its data maps.
    throw IOException("Cannot read metadata.")
}

// "meta"
private const val META_TABLE_TAG = 0x6D657461

// "Emji"
private const val EMJI_TAG = 0x456D6A69

// "emji"
private const val EMJI_TAG_LOWER = 0x656D6A69

/**
 * Creates an emoji config backed by the first system font provider that handles
 * "androidx.content.action.LOAD_EMOJI_FONT", or returns null if there is none.
 */
fun createEmojiCompatConfig(context: Context): FontRequestEmojiConfig? {
    // On API 28 and above a different signature lookup class is used.
    val helper: SignatureLookup = if (Build.VERSION.SDK_INT >= 28) SignatureLookupApi28()
    else DefaultSignatureLookup()
    val packageManager = context.packageManager
    // A null package manager makes checkNotNull throw with this message.
    Preconditions.checkNotNull(
        packageManager,
        "Package manager required to locate emoji font provider"
    )
    val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
    var providerInfo: ProviderInfo? = null
    // Providers without providerInfo, or whose application lacks FLAG_SYSTEM, are skipped. The
    // first system provider found wins.
    for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
        val info = resolveInfo.providerInfo ?: continue
        val applicationInfo = info.applicationInfo
        if (applicationInfo != null &&
            (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
        ) {
            providerInfo = info
            break
        }
    }
    val fontRequest: FontRequest? = if (providerInfo != null) {
        try {
            val authority = providerInfo.authority
            val packageName = providerInfo.packageName
            // Every signing signature becomes a byte array in one inner list, so the request
            // carries exactly one certificate set.
            val signatures = helper.getSigningSignatures(packageManager, packageName)
            val signatureBytes = ArrayList<ByteArray>()
            for (signature in signatures) {
                signatureBytes.add(signature.toByteArray())
            }
            val certificates: List<List<ByteArray>> = Collections.singletonList(signatureBytes)
            FontRequest(authority, packageName, "emojicompat-emoji-font", certificates)
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that cannot be found is logged and yields no request, so the function
            // returns null.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e)
            null
        }
    } else {
        null
    }
    return if (fontRequest != null) {
        FontRequestEmojiConfig(FontRequestMetadataLoader(context, fontRequest))
    } else {
        null
    }
}

/**
 * Returns the last element of the progression from [start] to [end] with the given [step].
 */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
    // Gives the last value reached by stepping from start without passing end. Start 0, end 10,
    // step 3: endMod 1, startMod 0, difference 1, so the result is 9. An empty range (start >= end
    // with a positive step) returns end unchanged.
    var last = end
    if (step > 0) {
        if (start < end) {
            // Each remainder is shifted into 0..step-1 because % keeps the sign of a negative
            // operand: -7 % 3 is -1, which becomes 2.
            val endMod = (end % step).let { if (it < 0) it + step else it }
            val startMod = (start % step).let { if (it < 0) it + step else it }
            val difference = (endMod - startMod) % step
            last -= if (difference < 0) difference + step else difference
        }
    } else {
        // A step of zero throws; only negative steps get past this check.
        if (step >= 0) {
            throw IllegalArgumentException("Step is zero.")
        }
        if (start > end) {
            // Mirrors the positive case with the absolute step. Start 10, end 0, step -3: startMod
            // 1, endMod 0, difference 1, so the result is 1 (10, 7, 4, 1).
            val absStep = -step
            val startMod = (start % absStep).let { if (it < 0) it + absStep else it }
            val endMod = (end % absStep).let { if (it < 0) it + absStep else it }
            val difference = (startMod - endMod) % absStep
            last += if (difference < 0) difference + absStep else difference
        }
    }
    return last
}

fun arrayIterator(array: Array<Any?>): ObjectArrayIterator {
    return ObjectArrayIterator(array)
}

abstract class EmojiUtils {
    abstract fun allocate(target: AllocationTarget): Boolean

    abstract fun release(target: ReleaseTarget): Any?
}
