package node

import graphics.LayerScope
import modifier.ModifierNode
import modifierlocal.LocalKey
import runtime.MutableVector

/** A layout node with its coordinators, modifiers, children and locals. */
class TreeNode(val innerCoordinator: Coordinator, val outerCoordinator: Coordinator = innerCoordinator) {
	val layoutDelegate = LayoutDelegate(this)
	val nodeChain = NodeChain()
	val children = MutableVector()
	val locals = HashMap<LocalKey, Any?>()
	var childOrderInvalid = false
	var semanticsInvalid = false
	/**
	 * Both accessors return the same children vector.
	 */
	fun foldedChildren() = children
	fun childVector() = children
	fun placeOrder() = layoutDelegate.measureDelegate.placeOrder
	fun invalidateChildOrder() { childOrderInvalid = true }
	/**
	 * Only the inner coordinator's layer is invalidated; the outer coordinator's layer is left
	 * alone.
	 */
	fun invalidateLayer() = innerCoordinator.redrawLayer()
	class NodeChain { var head: ModifierNode? = null }

	companion object {
		/**
		 * Only sets measurePending, so repeated requests just leave it true.
		 */
		fun requestRemeasure(node: TreeNode, forceRequest: Boolean, mask: Int) { node.layoutDelegate.measurePending = true }
	}
}

/** The measure and place state of a [node]. */
class LayoutDelegate(val node: TreeNode) {
	var measurePending = false
	var nextPlaceOrder = 0
	var measureConstraints = 0L
	var lookaheadDelegate: LookaheadDelegate? = null
	val measureDelegate = MeasureDelegate(this)
	fun outerCoordinator() = node.outerCoordinator
	class LookaheadDelegate { var lookaheadChildrenDirty = false }
}

/** How a node is placed in its parent; Int.MAX_VALUE orders are not placed. */
class MeasureDelegate(val delegate: LayoutDelegate) {
	var childrenPlacedDirty = false
	var placeOrder = Int.MAX_VALUE
	var previousPlaceOrder = Int.MAX_VALUE
	var placedByParent = false
	var isPlaced = false
	var usage = 0
	val alignment = Alignment()
	fun innerCoordinator() = delegate.node.innerCoordinator
	/**
	 * Clears isPlaced only; order, usage and alignment flags stay as they are.
	 */
	fun markNotPlaced() { isPlaced = false }
	class Alignment {
		var usedByParent = false
		var previousUsedByParent = false
	}
}

/** Measures with [measurePolicy] and keeps its [Result]. */
class Coordinator(val measurePolicy: (Long) -> Result) {
	var wrappedBy: Coordinator? = null
	var layerInvalid = false
	private var result: Result? = null
	fun measure(constraints: Long) { result = measurePolicy(constraints) }
	/**
	 * Throws NullPointerException until measure has run at least once.
	 */
	fun measureResult() = result!!
	fun redrawLayer() { layerInvalid = true }
	fun interface Result { fun placeChildren() }

	companion object {
		/**
		 * One scope is shared by every coordinator, so each use overwrites the previous values.
		 */
		val sharedLayerScope = LayerScope()
	}
}

/** Runs [consumer] when a local in [readKeys] changes. */
class CompatNode(val consumer: () -> Unit) : ModifierNode() {
	val readKeys = HashSet<LocalKey>()
	fun refreshConsumer() = consumer()
}

/** Operations of a modifier node on the tree node that owns it. */
object NodeOps {
	/**
	 * Each operation here does nothing while the node has no owner.
	 */
	fun readLocal(node: ModifierNode, local: LocalKey) = node.owner?.locals?.get(local)
	fun invalidateSemantics(node: ModifierNode) { node.owner?.semanticsInvalid = true }
	fun invalidateMeasurement(node: ModifierNode) { node.owner?.let { TreeNode.requestRemeasure(it, false, 0) } }
	fun invalidateDraw(node: ModifierNode) { node.owner?.invalidateLayer() }
}
