/*
 * Static helpers for the Sonic engine: they build cache and resource file paths, read and write
 * cache files, store string-list maps as text, read theme and font settings, route key events on
 * older Android versions, check casts to Kotlin function and collection types, route coroutine
 * errors, and compose one animated scene. Every path helper goes through getSonicCacheDir2 or
 * getResourceDir, which create their directory when it is missing and always end the returned path
 * with a separator. parseMapFile reads the "key : value" lines that mapToString writes. The four
 * companion fields are shared by dispatchKeyEvent, so each reflective lookup is tried at most once
 * per process. requireFunctionArity, asMutableCollection and asMutableMap all fail through
 * throwClassCast.
 */
package app.sonic.util

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.Window
import animation.AnimationRegistration
import animation.AnimationValueUpdate
import animation.Converters
import animation.Easings
import animation.FactoryAdapter
import androidx.compose.animation.core.RepeatMode
import animation.LoopingAnimationState
import animation.LoopingTransition
import animation.RepeatingSpec
import animationspecs.AnimationSpecs
import com.nar.farmblas.R
import common.ResourceHelpers
import app.sonic.SonicEngine
import common.SonicLog
import app.sonic.SonicSessionImpl
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.Composer
import composition.ComposerHandle
import composition.ComposerState
import composition.Effects
import androidx.compose.runtime.Applier
import composition.NodeUpdater
import enginecore.EngineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import exceptionhandling.FallbackHandling
import fonts.FontEntry
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import fonts.FontWeights
import kotlin.jvm.internal.FunctionBase as ArityFunction
import kotlin.Function5 as PentaFunction
import kotlin.Function4 as QuadFunction
import kotlin.Function3 as TriFunction
import interop.ViewHosting
import kotlin.Function6 as HexaFunction
import layouts.BoxLayouts
import layouts.ComposedFold
import androidx.core.view.ViewCompat
import locals.AndroidLocals
import kotlin.jvm.internal.markers.KMappedMarker as MappedMarker
import kotlin.jvm.internal.markers.KMutableCollection as MutableCollectionMarker
import kotlin.jvm.internal.markers.KMutableMap as MutableMapMarker
import androidx.core.math.MathUtils
import measuring.ScaleModes
import modifiers.Alignments
import modifiers.ComposedElement
import modifiers.ModifierChecks
import androidx.compose.ui.Modifier
import resources.StringLoader
import results.FailureResult
import runtimeutil.CompositionOps
import scene.SceneRestart
import scene.SceneStartEffect
import text.TextLabel
import textstyle.TextAlignValue
import uinodes.UiNodeOps
import androidx.core.view.KeyEventDispatcher
import viewcompat.UnhandledKeyTracker
import viewcompat.ViewKeyCompat
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.AbstractMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

abstract class SonicUtils {

    abstract fun lookupValues(k: String, values: List<*>): List<*>

    companion object {

        // Dialog's private mOnKeyListener field, found by reflection in dispatchKeyEvent and made
        // accessible. It stays null when the lookup failed, and keyListenerLookedUp stops the
        // lookup from running again.
        @JvmField
        var keyListenerField: Field? = null
        // onMenuKeyEvent as found on the runtime class of the first ActionBar that gets a menu
        // key. Later action bars reuse this Method, and it stays null if that first lookup failed.
        @JvmField
        var onMenuKeyEventMethod: Method? = null
        // Set after the first attempt to find keyListenerField, whether or not it succeeded.
        @JvmField
        var keyListenerLookedUp = false
        // Set after the first attempt to find onMenuKeyEventMethod, whether or not it succeeded.
        @JvmField
        var menuMethodLookedUp = false

        // The engine's onReadyCallback must be a SonicSessionImpl that is also an EngineContext,
        // or the casts throw ClassCastException. Example: filesDir "/x/files" gives
        // "/x/files/Sonic/". File drops the trailing slash, so absolutePath is "/x/files/Sonic",
        // and the separator is then added back. mkdir creates only the last level, and the path is
        // returned even if creating it failed.
        @JvmStatic
        fun getSonicCacheDir2(): String {
            val engineContext = (SonicEngine.getInstance().onReadyCallback as SonicSessionImpl) as EngineContext
            val dir = "${engineContext.context.filesDir}/Sonic/"

            val cacheDir = File(dir.trim())
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdir()) {
                    cacheDir.absolutePath
                }
            }

            val path = cacheDir.absolutePath
            val separator = File.separator

            return if (!path.endsWith(separator)) {
                path + separator
            } else {
                path
            }
        }


        // Builds "SonicResource" under the external storage root and normalises the trailing
        // separator the same way as getSonicCacheDir2. Each call checks the directory again and
        // creates it if needed.
        @JvmStatic
        fun getResourceDir(): String {
            val context = SonicEngine.getInstance().onReadyCallback as SonicSessionImpl

            val cacheDir = File(Environment.getExternalStorageDirectory(), "/SonicResource/")
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdir()) {
                    cacheDir.absolutePath
                    cacheDir.absolutePath
                }
            }

            val path = cacheDir.absolutePath
            val separator = File.separator

            return if (!path.endsWith(separator)) {
                path + separator
            } else {
                path
            }
        }

        // The html, data, header and template files of one key sit side by side in the cache dir
        // and differ only by suffix. For example, key "abc" gives "<cache>/abc.html", "abc.data",
        // "abc.header" and "abc.tpl".
        @JvmStatic
        fun getHtmlPath(key: String): String {
            return getSonicCacheDir2() + key + ".html"
        }

        @JvmStatic
        fun getDataPath(key: String): String {
            return getSonicCacheDir2() + key + ".data"
        }

        @JvmStatic
        fun getHeaderPath(key: String): String {
            return getSonicCacheDir2() + key + ".header"
        }

        @JvmStatic
        fun getTemplatePath(key: String): String {
            return getSonicCacheDir2() + key + ".tpl"
        }

        // The key is appended with no suffix, so "img.png" gives
        // "<external>/SonicResource/img.png".
        @JvmStatic
        fun getResourcePath(key: String): String {
            return getResourceDir()+key
        }

        // The separator goes before every element except the first. A null element is appended as
        // the text "null", and an empty list gives "". Example: [a, null, 3] with ", " gives "a,
        // null, 3".
        @JvmStatic
        fun joinToString(list: List<*>, separator: String): String {
            val builder = StringBuilder()
            builder.append("")
            var count = 0
            for (index in 0 until list.size) {
                val element = list[index]
                if (++count > 1) {
                    builder.append(separator)
                }
                if (element == null || element is CharSequence) {
                    builder.append(element as CharSequence?)
                } else if (element is Char) {
                    builder.append(element)
                } else {
                    builder.append(element.toString())
                }
            }
            builder.append("")
            return builder.toString()
        }

        // Rethrows the exception carried by a FailureResult. Any other value, null included,
        // returns normally.
        @JvmStatic
        @Throws(Throwable::class)
        fun throwOnFailure(result: Any?) {
            if (result is FailureResult) {
                throw result.exception
            }
        }

        // Wraps the exception so that a later throwOnFailure rethrows it.
        @JvmStatic
        fun createFailure(exception: Throwable): FailureResult {
            return FailureResult(exception)
        }

        // A null or missing file counts as success. `and` does not short-circuit, so every child
        // is still tried after a failure, and the result is false if any delete failed.
        // A directory is deleted after its children.
        @JvmStatic
        fun deleteRecursively(file: File?): Boolean {
            var result = true
            if (file != null && file.exists()) {
                if (file.isFile) {
                    result = file.delete()
                } else if (file.isDirectory) {
                    // If listFiles returns null, no children are tried, and the delete of the
                    // directory itself decides the result.
                    file.listFiles()?.forEach {
                        result = result and deleteRecursively(it)
                    }
                    result = result and file.delete()
                }
            }
            return result
        }

        // An existing file is overwritten from the start, not appended to. Returns false when the
        // file can't be created, for example because its parent directory is missing, or when
        // opening or writing throws. A failure to close is only logged and does not change the
        // result.
        @JvmStatic
        fun writeBytes(path: String, data: ByteArray): Boolean {
            var out: FileOutputStream? = null
            val file = File(path)
            try {
                if (file.exists() || file.createNewFile()) {
                    out = FileOutputStream(file)
                    out.write(data)
                    out.flush()
                } else {
                    return false
                }
            } catch (e: Throwable) {
                try {
                    e.message
                    SonicLog.record()
                    return false
                } finally {
                    if (out != null) {
                        try {
                            out.close()
                        } catch (closeError: Throwable) {
                            closeError.message
                            SonicLog.record()
                        }
                    }
                }
            }
            // On success the stream is closed here. The failure path closes it in its own finally
            // before returning false.
            try {
                out!!.close()
            }catch (e:Throwable){
                e.message
                SonicLog.record()
            }
            return true
        }

        // Returns null when the file is missing or unreadable, or when reading throws; on an
        // error, line stays null. The text is decoded with the platform default charset. 12288 is
        // not a limit: it only picks the read strategy and the builder's starting capacity.
        @JvmStatic
        fun readText(file: File): String? {
            if (!file.exists()) return null
            val maxFileSize = 12288
            val fileLength = file.length().toInt()
            if (!file.canRead()) {
                return null
            }
            var line: String? = null
            var reader: InputStreamReader? = null
            var `is`: BufferedInputStream? = null
            try {
                `is` = BufferedInputStream(FileInputStream(file))
                reader = InputStreamReader(`is`)

                // Larger files are read in 4096-char chunks until read returns -1. Smaller files
                // get a single read into an array sized by the byte length, and the string keeps
                // as many chars as that one call returned. An empty file gives "".
                if (fileLength > maxFileSize) {
                    // 创建一个 char 数组来保存文件内容
                    val chars = CharArray(1024 * 4)
                    val sb = StringBuilder(maxFileSize)
                    var len: Int

                    while (reader.read(chars).also { len = it } != -1) {
                        sb.append(chars, 0, len)
                    }

                    line = sb.toString()
                } else {
                    // 创建一个 char 数组来保存文件内容
                    val chars = CharArray(fileLength)
                    val len = reader.read(chars)
                    line = String(chars, 0, len)
                }
            } catch (e: Throwable) {
                file.name
                e.message
                SonicLog.record()
            } finally {
                if (`is` != null) {
                    try {
                        `is`.close()
                    } catch (e2: Exception) {
                        file.name
                        e2.message
                        SonicLog.record()
                    }
                }
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e2: Exception) {
                        file.name
                        e2.message
                        SonicLog.record()
                    }
                }
            }
            return line
        }

        // Lists only the direct children of dirPath, with no recursion. Each child's absolute path
        // is added to the list stored under its file name, so files of the same name in different
        // directories end up in one list across calls. Returns the sum of the children's lengths,
        // or 0 with dir untouched if the path is not a directory.
        @JvmStatic
        fun indexDirectory(dirPath: String, dir: HashMap<String, Any>): Long {
            var totalLength: Long = 0
            val directory = File(dirPath)
            if (directory.exists() && directory.isDirectory) {
                val files = directory.listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (child in files) {
                        totalLength += child.length()
                        val key = child.name
                        // An existing value under the key must be a MutableList<String>; any other
                        // type fails the cast.
                        var paths = dir[key] as MutableList<String>? ?: mutableListOf()
                        paths.add(child.absolutePath)
                        dir[key] = paths
                    }
                }
            }
            return totalLength
        }

        // Reads the text written by mapToString. Keys are trimmed and lowercased with the default
        // locale, and values are trimmed and kept in file order. Example: "A : 1\r\na : 2\r\nB :
        // x\r\n" gives {"a": ["1","2"], "b": ["x"]}. A missing or empty file gives an empty map.
        @JvmStatic
        fun parseMapFile(path: String): HashMap<String, MutableList<String>> {
            val map = HashMap<String, MutableList<String>>()
            val file = File(path)
            if (!file.exists()) {
                return map
            } else {
                val text = readText(file)
                if (!TextUtils.isEmpty(text)) {
                    // Lines must end in "\r\n". The final terminator leaves an empty trailing
                    // piece, which dropLastWhile removes.
                    val lines = text!!.split("\r\n").dropLastWhile { it.isEmpty() }
                    if (lines.isNotEmpty()) {
                        for (line in lines) {
                            // A line with no " : ", or with more than one, does not split into
                            // exactly two parts and is skipped.
                            val pair = line.split(" : ").dropLastWhile { it.isEmpty() }
                            if (pair.size == 2) {
                                val key = pair[0].trim()
                                var value: MutableList<String>? = map[key.lowercase(Locale.getDefault())]
                                if (value == null) {
                                    value = ArrayList(1)
                                    map[key.lowercase(Locale.getDefault())] = value
                                }
                                value.add(pair[1].trim())
                            }
                        }
                    }
                }
            }
            return map
        }

        // Writes each non-empty value of each non-empty key as "key : value\r\n". Example: {"k":
        // ["1", "", "2"]} gives "k : 1\r\nk : 2\r\n". Keys are written as given; parseMapFile
        // lowercases them on the way back.
        @JvmStatic
        fun mapToString(map: Map<String, List<String>>?): String {
            if (map == null || map.isEmpty()) return ""

            val result = StringBuilder()
            for ((key, values) in map) {
                if (TextUtils.isEmpty(key)) continue
                for (value in values) {
                    if (TextUtils.isEmpty(value)) continue
                    result.append(key).append(" : ").append(value).append("\r\n")
                }
            }
            return result.toString()
        }

        // Returns the given fallback when the theme doesn't define the attribute or its type is
        // not a boolean. Otherwise any non-zero data counts as true.
        @JvmStatic
        fun getThemeBoolean(context: Context, i: Int, z: Boolean): Boolean {
            val resolveThemeAttribute = resolveThemeAttribute(context, i)
            return if (resolveThemeAttribute == null || resolveThemeAttribute.type != TypedValue.TYPE_INT_BOOLEAN) {
                z
            } else resolveThemeAttribute.data != 0
        }

        // resolveRefs is true, so references are followed to the final value. Returns null when
        // the theme doesn't resolve the attribute.
        @JvmStatic
        fun resolveThemeAttribute(context: Context, i: Int): TypedValue? {
            val typedValue = TypedValue()
            return if (context.getTheme().resolveAttribute(i, typedValue, true)) {
                typedValue
            } else null
        }

        // Throws IllegalArgumentException naming the caller's component string and the attribute's
        // resource name. getResourceName can itself throw if the id is not a known resource.
        @JvmStatic
        fun getRequiredThemeAttribute(
            i: Int,
            context: Context,
            str: String
        ): TypedValue {
            return resolveThemeAttribute(context, i) ?: throw IllegalArgumentException(
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    str,
                    context.resources.getResourceName(i)
                )
            )
        }

        // Works only on API 31+, when the configuration has a weight adjustment that is neither
        // undefined (Int.MAX_VALUE) nor 0. The result keeps the italic flag, and its weight is
        // clamped to 1..1000. Example: 400 + 300 gives 700, and 900 + 300 gives 1000. It returns
        // null in every other case, so callers keep their own typeface.
        @JvmStatic
        fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
            if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null
            ) {
                val weight = typeface.weight
                return Typeface.create(
                    typeface,
                    MathUtils.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic
                )
            }
            return null
        }

        // Before API 28 the key event is dispatched by hand for activities and dialogs.
        @JvmStatic
        fun dispatchKeyEvent(
            component: KeyEventDispatcher.Component?,
            view: View?,
            callback: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            // A null component means nobody handled the event.
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(event)
            }

            val onKey: Boolean
            // For an activity, onUserInteraction runs first. On a menu key, with the action bar
            // feature and an ActionBar present, onMenuKeyEvent gets the first chance to consume
            // the event. Lookup or invoke failures are swallowed and dispatch goes on.
            if (callback is Activity) {
                val activity: Activity = callback
                activity.onUserInteraction()
                val window = activity.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar: ActionBar? = activity.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        if (!menuMethodLookedUp) {
                            try {
                                onMenuKeyEventMethod = actionBar.javaClass.getMethod(
                                    "onMenuKeyEvent",
                                    KeyEvent::class.java
                                )
                            } catch (ignore: NoSuchMethodException) {
                            }
                            menuMethodLookedUp = true
                        }
                        val method = onMenuKeyEventMethod
                        if (method != null) {
                            try {
                                val result = method.invoke(actionBar, event)
                                if (result != null && result as Boolean) {
                                    return true
                                }
                            } catch (ignore: IllegalAccessException) {
                            } catch (ignore: InvocationTargetException) {
                            }
                        }
                    }
                }
                // Next come the window's view hierarchy, then ViewKeyCompat's pre-hierarchy
                // listeners on the decor view, and last KeyEvent.dispatch into the activity's key
                // callbacks. The decor view's dispatcher state is passed so that long presses and
                // key tracking work.
                if (window.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView =
                    window.decorView
                if (ViewKeyCompat.dispatchBeforeHierarchy(decorView, event)) {
                    return true
                }
                return event.dispatch(
                    activity,
                    decorView?.keyDispatcherState,
                    activity
                )
            } else if (callback is Dialog) {
                // For a dialog, its own OnKeyListener, read through the cached private field, is
                // asked first. If the field can't be found or read, that step is skipped.
                val dispatcherState: KeyEvent.DispatcherState?
                if (!keyListenerLookedUp) {
                    try {
                        val field =
                            Dialog::class.java.getDeclaredField("mOnKeyListener")
                        keyListenerField = field
                        field.isAccessible = true
                    } catch (unused: NoSuchFieldException) {
                    }
                    keyListenerLookedUp = true
                }
                val onKeyListener =
                    if (keyListenerField != null) try {
                        keyListenerField!![callback] as DialogInterface.OnKeyListener?
                    } catch (unused2: IllegalAccessException) {
                        null
                    } else null
                if (onKeyListener != null && onKeyListener.onKey(
                        callback,
                        event.keyCode,
                        event
                    )
                ) {
                    return true
                }
                // Then the same window, ViewKeyCompat and KeyEvent.dispatch order as for
                // activities follows, with the dialog as receiver.
                val window = callback.window
                if (window!!.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView = window.decorView
                if (ViewKeyCompat.dispatchBeforeHierarchy(decorView, event)) {
                    return true
                }
                dispatcherState = decorView?.keyDispatcherState
                onKey =
                    event.dispatch(callback, dispatcherState, callback)
            } else if ((view != null && ViewKeyCompat.dispatchBeforeHierarchy(
                    view,
                    event
                )) || component.superDispatchKeyEvent(event)
            ) {
                // For any other callback, the given view's ViewKeyCompat listeners come first,
                // then the component's own superDispatchKeyEvent.
                return true
            } else {
                return false
            }
            return onKey
        }

        // Throws a ClassCastException unless the value is a function taking the given number of arguments.
        @JvmStatic
        fun requireFunctionArity(arity: Int, function: Any?) {
            // A null value always passes. A non-null value that isn't a Function always
            // fails, even if it implements a matching FunctionN.
            if (function != null) {
                if (function is Function<*>) {
                    // FunctionBase, which carries an arity field, is checked first. Otherwise the
                    // Function0..Function6 interfaces are tried in that order and the first match
                    // wins, and anything else gives -1. Example: a two-argument lambda checked for
                    // arity 3 has actual arity 2, so it fails with "… cannot be cast to
                    // kotlin.jvm.functions.Function3".
                    val actualArity = when (function) {
                        is ArityFunction<*> -> function.arity
                        is Function0<*> -> 0
                        is Function1<*, *> -> 1
                        is Function2<*, *, *> -> 2
                        is TriFunction<*, *, *, *> -> 3
                        is QuadFunction<*, *, *, *, *> -> 4
                        is PentaFunction<*, *, *, *, *, *> -> 5
                        is HexaFunction<*, *, *, *, *, *, *> -> 6
                        else -> -1
                    }
                    if (actualArity == arity) {
                        return
                    }
                }
                throwClassCast(function, "kotlin.jvm.functions.Function$arity")
            }
        }

        @JvmStatic
        fun throwClassCast(value: Any?, typeName: String): Nothing {
            // Example: an ArrayList checked against "kotlin.collections.MutableMap" gives
            // "java.util.ArrayList cannot be cast to kotlin.collections.MutableMap". The
            // class-name test also matches SonicUtils$Companion frames. If no frame matches,
            // indexOfLast gives -1, the range starts at 0 and the whole trace is kept.
            val message = (if (value == null) "null" else value.javaClass.name) + " cannot be cast to " + typeName
            val e = ClassCastException(message)
            // The trace starts at the caller: frames up to the last one in SonicUtils are dropped.
            e.stackTrace = e.stackTrace.let { it.copyOfRange(it.indexOfLast { f -> f.className.startsWith(SonicUtils::class.java.name) } + 1, it.size) }
            throw e
        }

        // A set with no KMappedMarker passes as is, as a plain LinkedHashSet does. A set that
        // carries the read-only marker passes only if it also carries KMutableCollection.
        @JvmStatic
        fun asMutableCollection(`set`: LinkedHashSet<*>): MutableCollection<*> {
            return when {
                `set` !is MappedMarker || `set` is MutableCollectionMarker ->
                    `set`
                else -> throwClassCast(`set`, "kotlin.collections.MutableCollection")
            }
        }

        // Follows the same rule as asMutableCollection, with KMutableMap as the marker a
        // read-only-marked map must also carry.
        @JvmStatic
        fun asMutableMap(map: AbstractMap<*, *>): MutableMap<*, *> {
            return when {
                map !is MappedMarker || map is MutableMapMarker ->
                    map
                else -> throwClassCast(map, "kotlin.collections.MutableMap")
            }
        }

        // On API 28 and above nothing is done and false is returned. Below that, a tracker kept in
        // the view's tag remembers the last event through a weak reference, so the same event
        // object passing again returns false without being looked at twice.
        @JvmStatic
        fun dispatchUnhandledKey(view: View, event: KeyEvent): Boolean {
            ViewKeyCompat.viewRegistry
            var handled = false
            if (Build.VERSION.SDK_INT < 28) {
                UnhandledKeyTracker.trackedViews
                var unhandledKeyEventManager = view.getTag(
                    R.id.tag_unhandled_key_event_manager
                ) as UnhandledKeyTracker?

                if (unhandledKeyEventManager == null) {
                    unhandledKeyEventManager = UnhandledKeyTracker()
                    unhandledKeyEventManager.listenerViews = null
                    unhandledKeyEventManager.capturedKeys = null
                    unhandledKeyEventManager.lastEvent = null
                    view.setTag(
                        R.id.tag_unhandled_key_event_manager,
                        unhandledKeyEventManager
                    )
                }

                val previousKeyEvent = unhandledKeyEventManager.lastEvent
                // Only an event not seen before is looked at
                if (previousKeyEvent == null || previousKeyEvent.get() !== event) {
                    unhandledKeyEventManager.lastEvent = WeakReference(event)
                    if (unhandledKeyEventManager.capturedKeys == null) {
                        unhandledKeyEventManager.capturedKeys = SparseArray()
                    }
                    val matchingViewsByKeyCode = unhandledKeyEventManager.capturedKeys!!
                    var matchingViewNeedingDefault: WeakReference<*>? = null

                    // A key-up ends the registration for its key code: the entry is taken out, so
                    // the next press starts afresh.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = matchingViewsByKeyCode.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            matchingViewNeedingDefault = matchingViewsByKeyCode.valueAt(index) as WeakReference<*>
                            matchingViewsByKeyCode.removeAt(index)
                        }
                    }
                    // For key-downs, or when the up had no entry, the registered view is only
                    // looked up. SparseArray.get gives null when the code is absent.
                    if (matchingViewNeedingDefault == null) {
                        matchingViewNeedingDefault = matchingViewsByKeyCode.get(event.keyCode) as WeakReference<*>?
                    }

                    if (matchingViewNeedingDefault != null) {
                        val eventDispatcherView = matchingViewNeedingDefault.get() as View?
                        if (eventDispatcherView != null && eventDispatcherView.isAttachedToWindow) {
                            val unhandledKeyListeners = eventDispatcherView.getTag(
                                R.id.tag_unhandled_key_listeners
                            ) as ArrayList<*>?
                            if (unhandledKeyListeners != null) {
                                val last = unhandledKeyListeners.size - 1
                                // The listener added last is asked first; the first to handle the key ends the loop.
                                for (i in last downTo 0) {
                                    if ((unhandledKeyListeners[i] as ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(eventDispatcherView, event)) break
                                }
                            }
                        }
                        // Counts as handled once a registered view was found, even if it has since
                        // been collected or detached, or if no listener consumed the key.
                        handled = true
                    }
                }
            }
            return handled
        }

        @JvmStatic
        fun areEqual(a: Int, b: Int): Boolean {
            return (a == b)
        }

        // A handler in the context gets the exception first. With no handler, or if the handler
        // throws, FallbackHandling.handleUncaught receives it. If the handler rethrew the same
        // exception it is passed on unchanged. Otherwise it is wrapped in a RuntimeException whose
        // cause is the handler's error and which keeps the original as suppressed, so both traces
        // survive.
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            var error = exception
            try {
                val handler = context.get(CoroutineExceptionHandler.Key) as CoroutineExceptionHandler?
                if (handler != null) {
                    handler.handleException(context, error)
                    return
                }
            } catch (handlerError: Throwable) {
                if (error !== handlerError) {
                    val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerError)
                    wrapped.addSuppressed(error)
                    error = wrapped
                }
                FallbackHandling.handleUncaught(context, error)
                return
            }
            FallbackHandling.handleUncaught(context, error)
        }

        // Only stores the factory in a ComposedElement at the end of the chain.
        // materializeModifier is where such elements are folded with a composer.
        @JvmStatic
        fun composedWith(modifier: Modifier, factory: TriFunction<*, *, *, *>): Modifier {
            return modifier.then(ComposedElement(factory))
        }

        // A chain in which every element passes isNotComposed comes back unchanged, with no group
        // opened. Otherwise the fold runs inside one group with a fixed key, and the begin and end
        // must stay paired.
        @JvmStatic
        fun materializeModifier(handle: ComposerHandle, modifier: Modifier): Modifier {
            if (modifier.all(ModifierChecks.isNotComposed)) {
                return modifier
            }
            val composer = handle as ComposerState
            composer.beginGroup(1219399079)
            val result = modifier.foldIn(Modifier, ComposedFold(5, composer)) as Modifier
            composer.endGroup(false)
            return result
        }

        // Shows a full-size box with background and dust images, the app name as the title, and
        // two plane images looping across it. When content is given, it also launches
        // SceneStartEffect and hosts a view built from content. Every begin on the composer is
        // matched by an end in reverse order, and the constant group keys must not change, or
        // stored slots won't line up between compositions.
        @JvmStatic
        fun SceneContent(
            content: Function1<*, *>?,
            handle: ComposerHandle,
            changed: Int,
            defaults: Int
        ) {
            val composer = handle as ComposerState
            composer.beginRestartGroup(867013061)
            // Bit 1 of defaults means content was not passed; onEvent is then forced to null
            // before use.
            val contentDefaulted = defaults and 1
            val dirty: Int
            var onEvent = content
            // Worked cases: with defaults=1 and changed=0, dirty=6, and 6 and 0xb = 2, so the
            // group is skipped when the composer allows it. With content passed and changed=0,
            // dirty becomes 4 when content differs from the stored value and 2 when it doesn't,
            // and only 2 can skip.
            if (contentDefaulted != 0) {
                dirty = changed or 6
            } else if ((changed and 0xe) == 0) {
                dirty = (if (composer.hasChanged(content)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((dirty and 0xb) == 2 && composer.canSkip()) {
                composer.skipGroup()
            } else {
                if (contentDefaulted != 0) {
                    onEvent = null
                }
                // The trace start is paired with traceEventEnd at the end of this branch; both run
                // only while tracing is active.
                if (isTraceInProgress()) traceEventStart(867013061, dirty, -1, "app.scene.SceneContent")
                val context = composer.readLocal(AndroidLocals.contextLocal) as Context
                val fillModifier = Modifier.fillMaxSize()
                composer.beginGroup(733328855)
                val boxAlignment = Alignments.baseAlignment
                val measurePolicy = BoxLayouts.measurePolicyFor(boxAlignment, false, composer)
                composer.beginGroup(-1323940314)
                val keyHash = CompositionOps.currentKeyHash(composer)
                val locals = composer.currentLocals()
                val nodeConstructor = UiNodeOps.nodeConstructor
                val nodeContent = UiNodeOps.materializerOf(fillModifier)
                // Node emission requires an Applier. The NullPointerException ends this branch if
                // failInvalidApplier returns.
                if (composer.applier !is Applier<*>) {
                    CompositionOps.failInvalidApplier()
                    throw NullPointerException()
                }
                // The box node is created on first insertion and reused afterwards. Its measure
                // policy and locals go through updateNode, and the key hash is applied only when
                // inserting or when it differs from the stored value.
                composer.beginNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.reuseNode()
                }
                CompositionOps.updateNode(composer, measurePolicy, UiNodeOps.setMeasurePolicy)
                CompositionOps.updateNode(composer, locals, UiNodeOps.setLocals)
                val setKeyHash = UiNodeOps.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.storeValue(keyHash)
                    composer.applyChange(keyHash, setKeyHash)
                }
                nodeContent.render(NodeUpdater(composer), composer, 0)
                composer.beginGroup(2058660585)
                val boxScope = BoxLayouts.scope
                val screenWidthDp = (composer.readLocal(AndroidLocals.configurationLocal) as Configuration).screenWidthDp
                composer.beginGroup(1013651573)
                composer.beginGroup(-492369756)
                // Composer.Empty marks an unset slot, so the transition is created on
                // first composition and reused afterwards.
                var transitionSlot = composer.rememberedValue()
                val empty = Composer.Empty
                if (transitionSlot === empty) {
                    transitionSlot = LoopingTransition("")
                    composer.storeValue(transitionSlot)
                }
                composer.endGroup(false)
                val transition = transitionSlot as LoopingTransition
                transition.run(composer, 8)
                composer.endGroup(false)
                // The animated value runs from 0 to 1 over each 2200-long tween and then restarts
                // at 0, so the planes always re-enter from the same side.
                val tween = AnimationSpecs.tweenOf(2200, Easings.defaultEasing)
                val repeatMode = RepeatMode.Restart
                val repeatSpec = RepeatingSpec(tween, repeatMode, 0)
                composer.beginGroup(-644770905)
                val start = 0.0f
                val end = 1.0f
                val converter = Converters.floatConverter
                composer.beginGroup(-1062847727)
                composer.beginGroup(-492369756)
                // The looping state is created once and kept in its own group, exactly like the
                // transition above, so its animated value carries over between compositions.
                var stateSlot = composer.rememberedValue()
                if (stateSlot === empty) {
                    stateSlot = LoopingAnimationState(transition, start, end, converter, repeatSpec, "")
                    composer.storeValue(stateSlot)
                }
                composer.endGroup(false)
                val animationState = stateSlot as LoopingAnimationState
                // Each composition passes the current start, end and spec to the state, and the
                // remembered state is handed to the transition through AnimationRegistration.
                Effects.runSideEffect(AnimationValueUpdate(start, animationState, end, repeatSpec), composer)
                Effects.runDisposableEffect(
                    animationState,
                    AnimationRegistration(transition, 0, animationState),
                    composer
                )
                composer.endGroup(false)
                composer.endGroup(false)
                // This group is opened whether or not onEvent is null, so the slots that follow
                // sit at the same positions in both cases.
                composer.beginGroup(-1070203380)
                if (onEvent != null) {
                    Effects.runLaunchedEffect(Unit, SceneStartEffect(context, onEvent, null), composer)
                    composer.beginGroup(1157296644)
                    // The FactoryAdapter is rebuilt only on first use or when onEvent differs from
                    // the stored one; otherwise the hosted view gets the same factory object.
                    val contentChanged = composer.differsFrom(onEvent)
                    var factorySlot = composer.rememberedValue()
                    if (contentChanged || factorySlot === empty) {
                        factorySlot = FactoryAdapter(3, onEvent)
                        composer.storeValue(factorySlot)
                    }
                    composer.endGroup(false)
                    ViewHosting.hostView(factorySlot as Function1<*, *>, null, null, composer, 0, 6)
                }
                composer.endGroup(false)
                val backgroundModifier = with(boxScope) { Modifier.matchParentSize() }
                val backgroundPainter = ResourceHelpers.painterFor(R.mipmap.background, composer)
                val backgroundDescription = StringLoader.load(R.string.background, composer)
                val imageScale = ScaleModes.imageScale
                ResourceHelpers.image(
                    backgroundPainter, backgroundDescription, backgroundModifier, null, imageScale, 0.0f, null,
                    composer, 24584, 104
                )
                val dustModifier = with(boxScope) { Modifier.matchParentSize() }
                ResourceHelpers.image(
                    ResourceHelpers.painterFor(R.mipmap.dust, composer),
                    StringLoader.load(R.string.dust, composer), dustModifier, null,
                    imageScale, 0.0f, null, composer, 24584, 104
                )
                val titleModifier = with(boxScope) { Modifier.align(Alignments.titleAlignment) }
                // Spaces in the app name become line breaks, so "A B" shows as two lines.
                val title = StringLoader.load(R.string.app_name, composer).replace(" ", "\n")
                val fontSize = ResourceHelpers.spOf(45)
                val titleColor = androidx.compose.ui.graphics.Color(4282064015L)
                val titleWeight = FontWeights.titleWeight
                val fonts = listOf(FontEntry(titleWeight, 0, FontVariation.Settings(), 0))
                TextLabel.show(
                    title, titleModifier, titleColor, fontSize, null, null,
                    FontFamily(fonts), 0L, null, TextAlignValue(3), 0L, 0,
                    false, 0, 0, null, null, composer, 3456, 0, 130480
                )
                // Two planes cross the screen in opposite directions; the second one is mirrored
                val planeAreaModifier = with(boxScope) { Modifier.align(Alignments.planeAlignment) }
                val planePadding = 45f
                val paddedModifier = planeAreaModifier.padding(
                    top = 0.0f.dp, bottom = planePadding.dp
                )
                val planeWidth = 122f
                val planeHeight = 74f
                val sizedModifier = paddedModifier.size(
                    planeWidth.dp, planeHeight.dp
                )
                // Example with a screen 360 wide: travel is 510, and the first plane's x runs from
                // 0×510−150 = −150 up to 1×510−150 = 360, so it moves left to right. It keeps 45
                // of bottom padding.
                val travel = (screenWidthDp + 150).toFloat()
                val firstPlaneModifier = sizedModifier.offset(
                    x = ((animationState.valueState.value as Number).toFloat() * travel + -150).dp
                )
                ResourceHelpers.image(
                    ResourceHelpers.painterFor(R.mipmap.plane, composer),
                    StringLoader.load(R.string.plane, composer), firstPlaneModifier,
                    null, imageScale, 0.0f, null, composer, 24584, 104
                )
                // This plane uses the box's base alignment and 45 of top padding instead. Its x is
                // 360−v×510, running from 360 down to −150, right to left; scaleX −1 flips the
                // image to face that way.
                val secondPlaneModifier = with(boxScope) { Modifier.align(boxAlignment) }
                    .padding(top = planePadding.dp, bottom = 0.0f.dp)
                    .size(planeWidth.dp, planeHeight.dp)
                    .offset(x = (screenWidthDp - (animationState.valueState.value as Number).toFloat() * travel).dp)
                val mirroredModifier = secondPlaneModifier.graphicsLayer(
                    scaleX = -1.0f, scaleY = 1.0f
                )
                ResourceHelpers.image(
                    ResourceHelpers.painterFor(R.mipmap.plane, composer),
                    StringLoader.load(R.string.plane, composer), mirroredModifier,
                    null, imageScale, 0.0f, null, composer, 24584, 104
                )
                // Closes, innermost first, the box content group, the group matching beginNode
                // (the one passed true), and then the two layout groups opened before the node.
                composer.endGroup(false)
                composer.endGroup(true)
                composer.endGroup(false)
                composer.endGroup(false)
                if (isTraceInProgress()) traceEventEnd()
            }
            // When a restart scope is returned, SceneRestart receives onEvent together with the
            // original changed and defaults bits, so the scene can be composed again on its own.
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.restartBlock = SceneRestart(onEvent, changed, defaults)
            }
        }
    }
}
