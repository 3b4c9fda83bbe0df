/*
 * Maps one integer id, fixed at construction, to one of many single-argument behaviours: drawing a
 * shape border, handling a tap or drag, collecting text layout results, recording snapshot reads,
 * propagating alignment lines, resolving fonts, setting pointer icons, delivering file picker
 * results and restoring a WebView. invoke is the entry point. It casts its argument for the id and
 * either handles the case inline or passes it to a helper. Each helper switches on id again and
 * puts its fallback case under else. Both id and target are immutable, and target must have the
 * type the id's branch casts it to, or the cast throws ClassCastException.
 */
package app.interop

import androidx.compose.ui.layout.AlignmentLine as LineKey
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import cache.JournalCache
import androidx.collection.MutableObjectIntMap as IntCountMap
import androidx.compose.runtime.collection.MutableVector
import com.nareshchocha.filepickerlibrary.ui.activitys.DocumentFilePickerActivity
import com.nareshchocha.filepickerlibrary.utilities.FileUtils
import drag.DragTarget
import androidx.compose.ui.draw.CacheDrawScope as DrawCacheScope
import androidx.compose.ui.draw.DrawResult as DrawOutcome
import drawing.PathDrawCallback
import drawnode.DrawBlockHolder
import androidx.compose.ui.graphics.drawscope.DrawScope as CanvasScope
import androidx.compose.ui.graphics.drawscope.DrawStyle as DrawStyleBase
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import effects.DisposeCallback
import kotlin.NoWhenBranchMatchedException as UnmatchedBranchException
import fonts.FontRequest
import fonts.FontResolver
import androidx.compose.ui.geometry.Offset as OffsetValue
import androidx.compose.ui.geometry.RoundRect as RoundedRect
import androidx.compose.ui.geometry.Size
import gestures.TapHandler
import androidx.compose.ui.graphics.AndroidPath as NativeShapePath
import androidx.compose.ui.graphics.Outline.Rectangle as RectOutline
import androidx.compose.ui.graphics.Outline.Rounded as RoundedOutline
import kotlin.jvm.internal.Intrinsics
import kotlin.math.ceil
import kotlin.math.min
import kotlin.jvm.internal.Lambda
import layout.LineTracker
import layout.LinesOwner
import logging.LogHolder
import logging.debug
import androidx.compose.ui.Modifier
import observation.StateObserver
import androidx.compose.ui.geometry.Offset as OffsetSupport
import pickerresult.PickerResults
import platform.LayerHost
import platform.ObservedLayer
import platform.PlatformHandle
import platform.PointerIconHost
import platform.PointerIconSetter
import pointer.PointerAwaiter
import androidx.compose.ui.input.pointer.PointerInputChange as PointerChange
import androidx.compose.ui.input.pointer.PointerIcon
import app.permission.CrashReporter as ErrorReporter
import androidx.activity.result.ActivityResult as PickResult
import runtime.DisposableTarget
import androidx.compose.runtime.DisposableEffectResult as EffectResult
import androidx.compose.runtime.DisposableEffectScope as EffectScope
import androidx.compose.runtime.MutableState
import semantics.RoleHolder
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.channels.SendChannel
import androidx.compose.ui.graphics.PathOperation
import storage.FileDataStore
import storage.FinalState
import androidx.compose.ui.text.MultiParagraph as ParagraphSet
import androidx.compose.ui.text.MultiParagraphIntrinsics as ParagraphSetIntrinsics
import androidx.compose.ui.text.AnnotatedString as StyledText
import androidx.compose.ui.text.TextLayoutResult as TextLayoutData
import androidx.compose.ui.text.TextLayoutInput as TextLayoutParams
import textnode.SimpleTextNode
import textnode.StaticTextNode
import androidx.compose.ui.unit.Density as DensityValue
import androidx.compose.ui.node.DensityNode
import androidx.compose.foundation.CornerRadiusShrink
import androidx.compose.ui.geometry.isSimple

/**
 * Single-argument lambda whose body is chosen by [id]; [target] is the captured value.
 */
class CallbackDispatcher(
    @JvmField val id: Int,
    @JvmField val target: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Id 14 cancels the pointer awaiter's pending continuation with the given cause. Any other id,
     * reached as 25 from invoke, treats target as a FileDataStore and unregisters its file,
     * whether the completion was normal or failed.
     */
    fun onCompletion(e: Throwable?) {
        when (id) {
            14 -> {
                val awaiter = target as PointerAwaiter
                val continuation = awaiter.continuation
                // The continuation may be null when nothing is waiting. Clearing it afterwards
                // means a second completion finds nothing to cancel.
                continuation?.cancel(e)
                awaiter.continuation = null
            }
            else -> {
                // A null cause means normal completion, so no final state is published, but the
                // unregistration below still runs.
                if (e != null) {
                    (target as FileDataStore).state.publish(FinalState(e))
                }
                val lock = FileDataStore.ACTIVE_FILES_LOCK
                val store = target as FileDataStore
                // Removal from the shared activeFiles registry happens under the class-wide
                // ACTIVE_FILES_LOCK, keyed by the data file's absolute path.
                synchronized(lock) {
                    FileDataStore.activeFiles.remove(store.dataFile().absolutePath)
                }
            }
        }
    }

    /**
     * For id 1 the click callback runs only while the node is enabled. The packed offset is not
     * read by this branch.
     */
    fun onTap(offset: Long) {
        when (id) {
            1 -> {
                val node: BaseClickableNode = target as ClickableNode
                if (node.enabled) {
                    node.onClick.invoke()
                }
            }
            else -> {
                (target as TapHandler).javaClass
                throw NullPointerException()
            }
        }
    }

    /**
     * Appends the node's current text layout result to list and returns whether it appended one.
     * If no result is available, the list is untouched and false is returned.
     */
    fun collectTextLayoutResult(list: MutableList<TextLayoutData>): Boolean {
        var result: TextLayoutData? = null
        when (id) {
            6 -> {
                // Id 6 reuses the layout result already held by the simple node's cache, which is
                // null before any layout.
                val layoutResult = (target as SimpleTextNode).layoutCache().layoutResult
                if (layoutResult != null) {
                    list.add(layoutResult)
                    result = layoutResult
                }
                return result != null
            }
            else -> {
                // Other ids, such as 7, rebuild a TextLayoutResult from the static node's cached
                // inputs. A result is built only when layout direction, density, paragraph and
                // paragraph intrinsics are all present; any missing one leaves result null.
                val cache = (target as StaticTextNode).layoutCache()
                val direction = cache.layoutDirection
                if (direction != null) {
                    val density = cache.density
                    if (density != null) {
                        // The cached plain text is wrapped as an annotated string with no spans,
                        // and no placeholders are passed.
                        val styledText = StyledText(cache.text)
                        if (cache.paragraph != null && cache.paragraphIntrinsics != null) {
                            // Only the minimums are zeroed; the maximum bounds carry over. For
                            // example, width constraints of 100..300 become 0..300.
                            val constraints = cache.prevConstraints.copy(minWidth = 0, minHeight = 0)
                            val placeholders = emptyList<StyledText.Range<androidx.compose.ui.text.Placeholder>>()
                            // A fresh MultiParagraph is measured from the cache's inputs rather
                            // than reusing the cached paragraph, and it is paired with
                            // cache.layoutSize as the reported size.
                            result = TextLayoutData(
                                TextLayoutParams(
                                    styledText, cache.style, placeholders, cache.maxLines,
                                    cache.softWrap, cache.overflow, density, direction,
                                    cache.fontFamilyResolver, constraints
                                ),
                                ParagraphSet(
                                    ParagraphSetIntrinsics(
                                        styledText, cache.style, placeholders, density,
                                        cache.fontFamilyResolver
                                    ),
                                    constraints, cache.maxLines,
                                    cache.overflow
                                ),
                                cache.layoutSize
                            )
                        }
                    }
                }
                if (result != null) {
                    list.add(result)
                }
                // Returns true only when a result was built and added.
                return result != null
            }
        }
    }

    /**
     * Id 9 records that value o was read in the observer's current scope. Other ids, reached as
     * 20, only signal the channel with trySend, which never suspends; its result is not checked.
     */
    fun onStateChanged(o: Any?) {
        when (id) {
            9 -> {
                val observer = target as StateObserver
                // Reads that arrive while the observer is paused are dropped entirely.
                if (!observer.isPaused) {
                    synchronized(observer.lock) {
                        // A current map and a current scope must already be set while observing;
                        // the !! casts throw if either is missing.
                        val scopeMap = observer.currentMap!!
                        val scope = scopeMap.currentScope!!
                        val token = scopeMap.currentToken
                        var reads = scopeMap.currentScopeReads
                        // The per-scope read map is created on the first read in a scope. It is
                        // stored both as currentScopeReads and under the scope in scopeToValues,
                        // so later reads in the same scope reuse it.
                        if (reads == null) {
                            reads = IntCountMap()
                            scopeMap.currentScopeReads = reads
                            scopeMap.scopeToValues.put(scope, reads)
                        }
                        scopeMap.recordRead(o, token, scope, reads)
                    }
                }
            }
            else -> {
                (target as SendChannel<Unit>).trySend(Unit)
            }
        }
    }

    /**
     * Returns a DrawResult, Boolean, WebView, resolved font value or EffectResult where a branch
     * produces one, and Unit otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        return when (id) {
            // Builds the draw result for a border with the node's shape, brush and stroke width.
            // The border is drawn only when the scaled width is non-negative and the smaller side
            // of the size is positive.
            0 -> {
                val scope = o as DrawCacheScope
                val node = target as ShapedBrushModifier
                val width = node.strokeWidth
                val outcome: DrawOutcome
                if (scope.density * width >= 0.0f
                    && scope.size.minDimension > 0.0f
                ) {
                    // A zero width means a one-pixel hairline. Otherwise the width is scaled by
                    // density and rounded up; for example, 1.5 at density 2 gives 3 px.
                    val strokeBase = if (node.strokeWidth == 0.0f) {
                        1.0f
                    } else {
                        ceil(scope.density * node.strokeWidth)
                    }
                    val minDimension = scope.size.minDimension
                    val two = 2f
                    // The stroke is clamped to half the smaller side, rounded up. For a 40x9 box
                    // with a 6 px stroke, min(6, ceil(4.5)) gives 5.
                    val strokeWidth = min(strokeBase, ceil(minDimension / two))
                    val halfStroke = strokeWidth / two
                    // A stroke is centred on its path, so insetting by half the stroke and
                    // shrinking the size by the full stroke keeps the outer edge inside the
                    // bounds.
                    val topLeft = OffsetSupport(halfStroke, halfStroke)
                    val borderSize = Size(
                        scope.size.width - strokeWidth,
                        scope.size.height - strokeWidth
                    )
                    // The stroke covers the whole shape when it is wider than half of it
                    val fillArea = two * strokeWidth > scope.size.minDimension
                    val outline = node.shape.createOutline(
                        scope.size,
                        scope.layoutDirection, scope
                    )
                    if (outline is RoundedOutline) {
                        val brush = node.brush
                        // A simple round rect is drawn by RoundedBorderDrawer using only its
                        // top-left corner radius. Any other round rect goes through the path
                        // branch.
                        val simple = outline.roundRect.isSimple
                        val roundRect = outline.roundRect
                        if (simple) {
                            val cornerRadius = roundRect.topLeftCornerRadius
                            val stroke = Stroke(strokeWidth)
                            outcome = scope.onDrawWithContent(
                                RoundedBorderDrawer(
                                    fillArea, brush, cornerRadius, halfStroke, strokeWidth,
                                    topLeft, borderSize, stroke
                                )
                            )
                        } else {
                            // The BorderCache and its path are created on first use and kept on
                            // the node for later rebuilds. The path is reset each time so that old
                            // geometry does not accumulate.
                            if (node.borderCache == null) {
                                node.borderCache = BorderCache()
                            }
                            val cache = node.borderCache!!
                            var path = cache.borderPath
                            if (path == null) {
                                path = androidx.compose.ui.graphics.Path()
                                cache.borderPath = path
                            }
                            // The cast to the Android path implementation gives access to its
                            // internal path, which is reset here.
                            val borderPath = path as NativeShapePath
                            borderPath.internalPath.reset()
                            borderPath.addRoundRect(roundRect)
                            // When the border is not filled, the inner rounded rect is subtracted
                            // from the outer one, leaving a ring of stroke width.
                            if (!fillArea) {
                                val innerPath = androidx.compose.ui.graphics.Path()
                                // These values are used as the right and bottom edges of the inner
                                // rect. A 100x60 rect with a 4 px stroke gives an inner rect from
                                // (4,4) to (96,56).
                                val innerWidth = roundRect.width - strokeWidth
                                val innerHeight = roundRect.height - strokeWidth
                                // Each corner radius is passed through CornerRadiusShrink.shrink
                                // with the stroke width before it is used for the inner rect.
                                val topLeftRadius = CornerRadiusShrink.shrink(
                                    strokeWidth, roundRect.topLeftCornerRadius
                                )
                                val topRightRadius = CornerRadiusShrink.shrink(
                                    strokeWidth, roundRect.topRightCornerRadius
                                )
                                val bottomLeftRadius = CornerRadiusShrink.shrink(
                                    strokeWidth, roundRect.bottomLeftCornerRadius
                                )
                                val bottomRightRadius = CornerRadiusShrink.shrink(
                                    strokeWidth, roundRect.bottomRightCornerRadius
                                )
                                innerPath.addRoundRect(
                                    RoundedRect(
                                        strokeWidth, strokeWidth, innerWidth, innerHeight,
                                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                                    )
                                )
                                // The Difference result is written back into borderPath, so the
                                // outer path becomes the ring.
                                borderPath.op(borderPath, innerPath, PathOperation.Difference)
                            }
                            outcome = scope.onDrawWithContent(PathDrawCallback(borderPath, 2, brush))
                        }
                    } else {
                        // Only rounded and rectangle outlines are handled; any other outline kind
                        // throws NoWhenBranchMatchedException.
                        if (outline !is RectOutline) {
                            throw UnmatchedBranchException()
                        }
                        val brush = node.brush
                        // When filling, the whole bounds are painted from the origin. Otherwise
                        // the inset rectangle is stroked.
                        val rectTopLeft = if (fillArea) OffsetValue.Zero else topLeft
                        val rectSize = if (fillArea) scope.size else borderSize
                        val style: DrawStyleBase = if (fillArea) {
                            Fill
                        } else {
                            Stroke(strokeWidth)
                        }
                        outcome = scope.onDrawWithContent(RectBorderDrawer(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    // With a zero-sized box or a negative scaled width, only the content is drawn
                    // and no border.
                    outcome = scope.onDrawWithContent(DrawContentOnly.INSTANCE)
                }
                outcome
            }
            1 -> {
                // The offset's packed Long is passed as is to onTap.
                onTap((o as OffsetValue).packedValue)
                Unit
            }
            2 -> {
                // The delta is the current position minus the previous one. For example, previous
                // (10,10) and current (13,14) give (3,4), or zero if the change was already
                // consumed.
                val change = o as PointerChange
                when (id) {
                    2 -> {
                        val function = target as Function2<Any?, Any?, Any?>
                        val previous = change.previousPosition
                        val delta = change.position - previous
                        val moved = if (change.isConsumed) OffsetValue.Zero else delta
                        function.invoke(change, moved)
                        // The change is consumed after the target callback has received it and the
                        // delta, so later handlers see it as consumed.
                        change.consume()
                        Unit
                    }
                    else -> {
                        val dragTarget = target as DragTarget
                        (dragTarget as OffsetSupport).javaClass
                        throw NullPointerException()
                    }
                }
            }
            4 -> {
                Intrinsics.checkNotNullParameter(null, "\$this\$\$receiver")
                throw NullPointerException()
            }
            5 -> {
                onTap((o as OffsetValue).packedValue)
                Unit
            }
            // Ids 6 and 7 share collectTextLayoutResult, which splits them by id and returns
            // whether a result was appended.
            6 -> collectTextLayoutResult(o as MutableList<TextLayoutData>)
            7 -> collectTextLayoutResult(o as MutableList<TextLayoutData>)
            9 -> {
                onStateChanged(o)
                Unit
            }
            11 -> {
                (target as DrawBlockHolder).block.draw(o as CanvasScope)
                Unit
            }
            // Ids 12 and 19 both produce their disposal result through disposableEffect.
            12 -> disposableEffect(o as EffectScope)
            13 -> {
                // A null icon falls back to PointerIcon.Default before it is applied to the host's
                // view.
                val icon = o as PointerIcon? ?: PointerIcon.Default
                val host = target as PointerIconHost
                PointerIconSetter.INSTANCE.setIcon(host.view, icon)
                Unit
            }
            14 -> {
                // Ids 14 and 25 share onCompletion, which splits them by id.
                onCompletion(o as Throwable?)
                Unit
            }
            15 -> {
                val child = o as LinesOwner
                // Unplaced children contribute no alignment lines. Dirty lines are refreshed by
                // laying out the child's children before their values are read.
                if (child.isPlaced()) {
                    if (child.alignmentLines().dirty) {
                        child.layoutChildren()
                    }
                    val lineValues = child.alignmentLines().lineValues
                    val tracker = target as LineTracker
                    for (entry in lineValues.entries) {
                        // Each of the child's line values is recorded at the child's inner
                        // coordinator.
                        LineTracker.addLine(
                            tracker,
                            entry.key as LineKey,
                            (entry.value as Number).toInt(), child.innerCoordinator()
                        )
                    }
                    // Walk up from the child towards the owner, collecting each coordinator's lines
                    var coordinator = child.innerCoordinator().wrappedBy
                    while (true) {
                        // The wrappedBy chain must reach the owner's inner coordinator, or the !!
                        // throws. Each intermediate coordinator re-adds its own lines at its own
                        // positions.
                        val current = coordinator!!
                        if (current == tracker.owner.innerCoordinator()) {
                            break
                        }
                        for (line in tracker.linesFor(current).keys) {
                            LineTracker.addLine(
                                tracker, line as LineKey,
                                tracker.positionFor(current, line), current
                            )
                        }
                        coordinator = current.wrappedBy
                    }
                }
                Unit
            }
            16 -> {
                (target as MutableVector<Modifier.Element>).add(o as Modifier.Element)
                true
            }
            17 -> {
                val layer = o as ObservedLayer
                val host = target as LayerHost
                // Only a layer still present in its registry is observed. Reads made by the
                // callback are tracked with host.onLayerChanged as the change handler.
                if (layer.registry.contains(layer)) {
                    val snapshotObserver = host.ownerView.getSnapshotObserver()
                    val callback = ViewInteropAction(layer, 10, host)
                    snapshotObserver.observeReads(layer, host.onLayerChanged, callback)
                }
                Unit
            }
            18 -> {
                val configuration = o as Configuration
                val state = target as MutableState<Configuration>
                // A copy of the configuration is stored, so the state never holds the caller's
                // object.
                state.value = Configuration(configuration)
                Unit
            }
            19 -> disposableEffect(o as EffectScope)
            20 -> {
                onStateChanged(o)
                Unit
            }
            21 -> {
                (o as SemanticsPropertyReceiver).role = (target as RoleHolder).role
                Unit
            }
            22 -> {
                val request = o as FontRequest
                val resolver = target as FontResolver
                val weight = request.weight
                val style = request.style
                val synthesis = request.synthesis
                val cacheKey = request.cacheKey
                // The request is resolved again with the first field set to null and weight,
                // style, synthesis and cache key kept. The resolved value is returned.
                resolver.resolve(FontRequest(null, weight, style, synthesis, cacheKey)).value
            }
            23 -> {
                Intrinsics.checkNotNullParameter(null, "setting")
                throw NullPointerException()
            }
            24 -> {
                (target as DensityNode).density = o as DensityValue
                Unit
            }
            25 -> {
                onCompletion(o as Throwable?)
                Unit
            }
            26 -> {
                (target as JournalCache).hasJournalErrors = true
                Unit
            }
            27 -> {
                // Id 27 and the default branch share onActivityResult, which splits them by id.
                onActivityResult(o as PickResult)
                Unit
            }
            28 -> {
                // A new WebView is created with the target context and its state restored from the
                // Bundle, and that view is returned.
                val view = WebView(target as Context)
                view.restoreState(o as Bundle)
                view
            }
            else -> {
                onActivityResult(o as PickResult)
                Unit
            }
        }
    }

    /**
     * Id 27 answers a pending WebView file chooser. Any other id handles the document picker
     * activity's result.
     */
    fun onActivityResult(result: PickResult) {
        var filePaths: ArrayList<String>? = null
        when (id) {
            27 -> {
                try {
                    val chooser = target as FileChooserHolder
                    val intent = result.data
                    var data: Uri? = intent?.data
                    // Any result code other than -1 delivers null to the callback, whatever the
                    // intent holds. Otherwise the callback receives a one-element array or null.
                    if (result.resultCode != -1) {
                        data = null
                    }
                    val callback = chooser.filePathCallback.value as ValueCallback<Array<Uri>>?
                    callback?.onReceiveValue(if (data != null) arrayOf(data) else null)
                    // The callback is cleared after delivery, so the same chooser request is never
                    // answered twice.
                    chooser.filePathCallback.value = null
                } catch (e: Exception) {
                    // Any exception is passed to the reporter and swallowed, so the caller sees no
                    // failure.
                    ErrorReporter.report(e)
                }
            }
            else -> {
                if (result.resultCode == -1) {
                    val intent = result.data
                    if (intent != null) {
                        val activity = target as DocumentFilePickerActivity
                        val config = activity.mDocumentFilePickerConfig
                        // The multiple-selection path needs the config to allow multiple and the
                        // intent to carry clip data. File paths are built only when the URIs are
                        // non-null, and the method returns after setting the result.
                        if (config != null
                            && config.allowMultiple == true
                            && intent.clipData != null
                        ) {
                            val uris = activity.getClipDataUris(intent)
                            if (uris != null) {
                                filePaths = activity.getFilePathList(uris, activity)
                            }
                            val logger = LogHolder.TREE
                            logger.tag("FILE_RESULT ::")
                            logger.debug("File Uri ::: " + uris)
                            logger.tag("FILE_RESULT ::")
                            logger.debug("filePath ::: " + filePaths)
                            PickerResults.setMultipleResult(activity, uris, filePaths)
                            return
                        }
                        // A single URI is resolved to a real path and returned with false as the
                        // last argument. An intent that has neither usable clip data nor data
                        // returns here without setting any result.
                        if (intent.data != null) {
                            val data = intent.data
                            val realPath = if (data != null) {
                                FileUtils.getRealPath(activity, data)
                            } else {
                                null
                            }
                            val logger = LogHolder.TREE
                            logger.tag("FILE_RESULT ::")
                            logger.debug("File Uri ::: " + data?.toString())
                            logger.tag("FILE_RESULT ::")
                            logger.debug("filePath ::: " + realPath)
                            PickerResults.setSingleResult(activity, data, realPath, false)
                        }
                        return
                    }
                }
                // Only a result code other than -1 or a null intent reaches here. Both the log
                // line and the error result use the same string resource.
                val logger = LogHolder.TREE
                logger.tag("FILE_PICKER_ERROR ::")
                val activity = target as DocumentFilePickerActivity
                logger.debug(activity.getString(com.nar.farmblas.R.string.err_document_pick_error))
                PickerResults.setErrorResult(
                    activity,
                    activity.getString(com.nar.farmblas.R.string.err_document_pick_error)
                )
            }
        }
    }

    /**
     * The scope argument is unused. Id 12 returns a DisposeCallback with id 3 over a
     * DisposableTarget, and other ids, reached as 19, return one with id 4 over a PlatformHandle.
     */
    fun disposableEffect(scope: EffectScope): EffectResult {
        return when (id) {
            12 -> DisposeCallback(3, target as DisposableTarget)
            else -> DisposeCallback(4, target as PlatformHandle)
        }
    }
}
