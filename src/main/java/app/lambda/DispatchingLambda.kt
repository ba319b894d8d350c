package app.lambda

import android.content.Context
import android.graphics.Shader
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import builders.DescriptorBuilders
import com.mikepenz.iconics.animation.IconicsAnimationProcessor
import connection.TlsConnection
import contextutil.ContextHelpers
import descriptors.ContextDescriptor
import descriptors.Descriptor
import descriptors.DescriptorImpl
import descriptors.DescriptorKind
import descriptorsupport.DescriptorHashes
import gestures.DecayFling
import geometry.PackedSize
import graphics.LayerScope
import graphics.PaintBrush
import graphics.ShaderPaintBrush
import icons.AnimationHolder
import input.ImeHost
import items.ItemsHolder
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import modifier.ModifierNode
import modifierlocal.LocalKey
import modifierlocal.LocalManager
import navigation.DeepLinkPattern
import navigation.NavigationHost
import navigation.NavigationInflater
import node.CompatNode
import node.Coordinator
import node.LayoutDelegate
import node.MeasureDelegate
import node.NodeOps
import node.TreeNode
import physics.DecaySpline
import platform.Locals
import provider.ValueProvider
import runtime.CompositionHandle
import runtime.CompositionLoop
import runtime.CompoundKey
import runtime.GroupCollector
import runtime.GroupIndex
import runtime.RunState
import runtime.ValueHolder
import scatter.SlotMap
import serializers.OpenSerializer
import source.ItemSource
import span.ShaderSpan
import text.RichTextNode
import text.TextNode
import textinput.InputSession
import toggle.ToggleNode
import toggle.ToggleState
import unit.DisplayDensity
import web.GeolocationPrompt

/**
	* 按 [kind] 分派执行的合成 lambda，[target] 为各分支所捕获的对象
*/
class DispatchingLambda(val kind: Int,
	val target: Any?) : Lambda<Any?>(0), () -> Any? {
	/**
	 * Each branch casts target to the type it expects, so a kind paired with the wrong target
	 * fails with ClassCastException. Kinds 0 to 28 have their own branches, and every other kind
	 * falls into the certificate branch at the end. Branches with no result return Unit.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(): Any? = when (kind) {
	0 -> {
		// Reads the density from the node's locals, then builds a decay spline and a fling from
		// it, so the fling installed on flingSlot uses the node's current density.
		val local = Locals.density
		val node = target as ScrollableNode
		val density = NodeOps.readLocal(node, local) as DisplayDensity
		val spline = DecaySpline(density)
		val fling = DecayFling(spline)
		node.flingSlot.behavior = fling
		Unit
	}
	1 -> {
		val state = (target as SubcomposeHost).state()
		val root = state.root
		val childCount = root.foldedChildren().size
		// Runs only when the state's index and the root's folded child count differ. For example,
		// with currentIndex 3 and 5 children, every node state is forced to recompose. A remeasure
		// is requested only when none is already pending.
		if (state.currentIndex != childCount) {
			state.nodeStates.entries.forEach { entry -> entry.value.forceRecompose = true }
			if (!root.layoutDelegate.measurePending) {
				TreeNode.requestRemeasure(root, false, 7)
			}
		}
		Unit
	}
	2 -> {
		val manager = target as LocalManager
		manager.invalidated = false
		// Consumers go into a set, so one reached through several removed or inserted entries is
		// refreshed only once, in the final loop.
		val scopesToClear = HashSet<CompatNode>()
		val removedNodes = manager.removedNodes
		val removedCount = removedNodes.size
		val removedKeys = manager.removedKeys
		// removedNodes and removedKeys are parallel lists, with entry i of one paired with entry i
		// of the other. Consumers are invalidated from the head of the node's modifier chain, and
		// only when that head is attached. The count check keeps the do-while from running on an
		// empty list.
		if (removedCount > 0) {
			val removedContent = removedNodes.content
			var i = 0
			do {
				val removedNode = removedContent[i] as TreeNode
				val key = removedKeys.content[i] as LocalKey
				val head = removedNode.nodeChain.head as ModifierNode
				if (head.isAttached) LocalManager.invalidateConsumers(head, key, scopesToClear)
				i++
			} while (i < removedCount)
		}
		// Both queues are emptied after the pass, so the same changes are not handled again on a
		// later run.
		removedNodes.clear()
		removedKeys.clear()
		val insertedNodes = manager.insertedNodes
		val insertedCount = insertedNodes.size
		val insertedKeys = manager.insertedKeys
		if (insertedCount > 0) {
			val insertedContent = insertedNodes.content
			var i = 0
			do {
				val insertedNode = insertedContent[i] as CompatNode
				val key = insertedKeys.content[i] as LocalKey
				// Inserted entries are already modifier nodes, so they are checked and invalidated
				// directly rather than through a chain head.
				if (insertedNode.isAttached) LocalManager.invalidateConsumers(insertedNode, key, scopesToClear)
				i++
			} while (i < insertedCount)
		}
		insertedNodes.clear()
		insertedKeys.clear()
		scopesToClear.forEach { scope -> scope.refreshConsumer() }
		Unit
	}
	3 -> {
		val delegate = (target as TreeNode).layoutDelegate
		delegate.measureDelegate.childrenPlacedDirty = true
		// The lookahead delegate is optional. When it is absent, only the measure side is marked
		// dirty.
		delegate.lookaheadDelegate?.let { it.lookaheadChildrenDirty = true }
		Unit
	}
	4 -> {
		val measure = target as MeasureDelegate
		val delegate = measure.delegate
		// Before placing, each child's placeOrder is saved to previousPlaceOrder and set to
		// Int.MAX_VALUE, so any child that placeChildren does not place still holds MAX_VALUE
		// afterwards. Usage 2 becomes 3.
		delegate.nextPlaceOrder = 0
		val children = delegate.node.childVector()
		val childCount = children.size
		if (childCount > 0) {
			val content = children.content
			var i = 0
			do {
				val childMeasure = (content[i] as TreeNode).layoutDelegate.measureDelegate
				childMeasure.previousPlaceOrder = childMeasure.placeOrder
				childMeasure.placeOrder = Int.MAX_VALUE
				childMeasure.placedByParent = false
				if (childMeasure.usage == 2) {
					childMeasure.usage = 3
				}
				i++
			} while (i < childCount)
		}
		val alignedChildren = delegate.node.childVector()
		val alignedCount = alignedChildren.size
		if (alignedCount > 0) {
			val content = alignedChildren.content
			var i = 0
			do {
				(content[i] as TreeNode).layoutDelegate.measureDelegate.alignment.usedByParent = false
				i++
			} while (i < alignedCount)
		}
		// Placement must run between the reset loops and the comparison loop. If it ran elsewhere,
		// the comparison would see stale orders.
		measure.innerCoordinator().measureResult().placeChildren()
		val parent = delegate.node
		val placedChildren = parent.childVector()
		val placedCount = placedChildren.size
		if (placedCount > 0) {
			val content = placedChildren.content
			var i = 0
			do {
				val child = content[i] as TreeNode
				// Example: a child saved at order 2 and placed again at 2 changes nothing. If it
				// was not placed, its order is MAX_VALUE, which differs from 2, so the parent's
				// child order and layer are invalidated and the child is marked not placed.
				if (child.layoutDelegate.measureDelegate.previousPlaceOrder != child.placeOrder()) {
					parent.invalidateChildOrder()
					parent.invalidateLayer()
					if (child.placeOrder() == Int.MAX_VALUE) child.layoutDelegate.measureDelegate.markNotPlaced()
				}
				i++
			} while (i < placedCount)
		}
		val finalChildren = parent.childVector()
		val finalCount = finalChildren.size
		if (finalCount > 0) {
			val content = finalChildren.content
			var i = 0
			do {
				val alignment = (content[i] as TreeNode).layoutDelegate.measureDelegate.alignment
				alignment.previousUsedByParent = alignment.usedByParent
				i++
			} while (i < finalCount)
		}
		Unit
	}
	5 -> {
		val delegate = target as LayoutDelegate
		// Measures the outer coordinator again with the constraints stored on the delegate.
		delegate.outerCoordinator().measure(delegate.measureConstraints)
		Unit
	}
	6 -> {
		val wrapper = (target as Coordinator).wrappedBy
		// With no wrapping coordinator, nothing is redrawn.
		wrapper?.redrawLayer()
		Unit
	}
	7 -> {
		val scope = Coordinator.sharedLayerScope
		(target as (LayerScope) -> Unit).invoke(scope)
		scope.outline = scope.shape.createOutline(scope.size, scope.layoutDirection, scope.density)
		Unit
	}
	8 -> {
		val prompt = target as GeolocationPrompt
		// A null callback makes this a no-op. Otherwise the callback receives the origin with both
		// flags false.
		prompt.callback?.invoke(prompt.origin, false, false)
		Unit
	}
	9 -> {
		val source = target as ItemSource
		ItemsHolder(source, emptyList())
	}
	10 -> {
		val node = target as TextNode
		// The cached layout is dropped before semantics, measurement and draw are invalidated, so
		// the next pass computes it fresh. The branch returns true.
		node.cachedLayout = null
		NodeOps.invalidateSemantics(node)
		NodeOps.invalidateMeasurement(node)
		NodeOps.invalidateDraw(node)
		true
	}
	11 -> {
		val node = target as RichTextNode
		node.cachedLayout = null
		NodeOps.invalidateSemantics(node)
		NodeOps.invalidateMeasurement(node)
		NodeOps.invalidateDraw(node)
		true
	}
	12 -> {
		val state = target as ToggleState
		// Flips the stored boolean. The value must be a non-null Boolean, or the cast fails.
		val toggled = !(state.checked.value as Boolean)
		state.checked.value = toggled
		Unit
	}
	13 -> {
		val node = target as ToggleNode
		NodeOps.invalidateDraw(node)
		Unit
	}
	14 -> {
		val processor = target as IconicsAnimationProcessor
		AnimationHolder(processor)
	}
	15 -> {
		val density = target as DisplayDensity
		density.toPixels(125)
	}
	16 -> {
		val descriptorKind = DescriptorKind.open
		val typeParameters = emptyArray<Descriptor>()
		val serializer = target as OpenSerializer
		// Builds an open-kind descriptor with no type parameters, which ConfiguringLambda kind 23
		// configures with the serializer. The descriptor is then wrapped with the serializer's
		// base class.
		val serialDescriptor = DescriptorBuilders.build("kotlinx.serialization.Polymorphic",
			descriptorKind, typeParameters, ConfiguringLambda(23, serializer))
		ContextDescriptor(serialDescriptor, serializer.baseClass)
	}
	17 -> {
		val context = ((target as ImeHost).view as View).context
		context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	}
	18 -> {
		val view = (target as InputSession).view
		// false is BaseInputConnection's fullEditor flag, so the connection does not act as a full
		// editor.
		BaseInputConnection(view, false)
	}
	19 -> {
		val descriptor = target as DescriptorImpl
		DescriptorHashes.hash(descriptor, descriptor.typeParameters)
	}
	20 -> throw NullPointerException()
	21 -> {
		val collector = target as GroupCollector
		// The map is sized to the entry count, which is the most distinct keys there can be.
		val grouped = SlotMap(collector.entries.size)
		val entries = collector.entries
		val entryCount = entries.size
		// 按键归组，同一键的多个条目合并为列表
		for (i in 0 until entryCount) {
			val entry = entries[i]
			var value: Any? = entry
			// Entries that have an objectKey are grouped under a CompoundKey of both keys. Entries
			// without one are grouped under key alone.
			val mapKey: Any = if (entry.objectKey != null) CompoundKey(entry.key, entry.objectKey) else entry.key
			// A negative result means the key is absent, and its bitwise inverse is the free slot.
			// For example, -4 gives slot 3.
			val index = grouped.findInsertSlot(mapKey)
			val absent = index < 0
			val existing = if (absent) null else grouped.values[index]
			// The first entry for a key is stored as-is and the second turns it into a two-item
			// list. Example: entries A, B, A give A to [A, A] and B to B.
			if (existing != null) {
				value = if (existing is MutableList<*>) {
					(existing as MutableList<Any?>).apply { add(value) }
				} else {
					mutableListOf(existing, value)
				}
			}
			if (absent) {
				val slot = index.inv()
				grouped.keys[slot] = mapKey
				grouped.values[slot] = value
			} else {
				grouped.values[index] = value
			}
		}
		GroupIndex(grouped)
	}
	22 -> {
		val loop = target as CompositionLoop
		synchronized (loop.stateLock) {
			// The awaiter is taken before the state check, so it is removed even when shutdown
			// throws. If the loop is still running, it is resumed after the lock is released. A
			// null awaiter is skipped.
			val awaiter = loop.takeFrameAwaiterLocked()
			if ((loop.runState.value as RunState) <= RunState.ShuttingDown) {
				throw CancellationException("Recomposer shutdown; " +
					"frame clock awaiter will never resume").apply { initCause(loop.closeCause) }
			}
			awaiter
		}?.resume(Unit)
		Unit
	}
	23 -> {
		val brush = target as ShaderPaintBrush
		brush.shader
	}
	24 -> {
		val span = target as ShaderSpan
		var shader: Shader? = null
		// 尺寸为哨兵值或为空时不生成着色器
		if ((span.size.value as PackedSize).packedValue != 9205357640488583168L) {
			if (!PackedSize.isEmpty((span.size.value as PackedSize).packedValue)) {
				shader = span.brush.shader
			}
		}
		shader
	}
	25 -> {
		target as NavigationHost
		NavigationInflater()
	}
	26 -> {
		val uriPattern = target as String
		DeepLinkPattern(uriPattern)
	}
	27 -> {
		ContextHelpers.fromContext(target as Context)
	}
	28 -> {
		val provider = target as ValueProvider
		// Returns whatever the provider produces.
		provider.provide()
	}
	// 对端证书转换为 X509 证书列表
	else -> {
		// A missing handshake throws NullPointerException here. A certificate that is not X509
		// throws ClassCastException in the map.
		val handshake = (target as TlsConnection).handshake!!
		handshake.peerCertificates().map { it as X509Certificate }
	}
}
	constructor(composition: CompositionHandle, value: ValueHolder) : this(20, composition)
	constructor(brush: PaintBrush, size: Long) : this(23, brush)
}
