package modifierlocal

import modifier.ModifierNode
import node.CompatNode
import runtime.MutableVector

/** The key of a value that a node provides. */
class LocalKey

/** The providers removed and inserted, with their keys, until their readers are refreshed. */
class LocalManager {
	var invalidated = false
	/**
	 * Index i here pairs with index i of removedKeys.
	 */
	val removedNodes = MutableVector()
	val removedKeys = MutableVector()
	val insertedNodes = MutableVector()
	val insertedKeys = MutableVector()

	companion object {
		// Collects node and its later children that read key; the set keeps each one once.
		fun invalidateConsumers(node: ModifierNode, key: LocalKey, scopes: HashSet<CompatNode>) {
			var current: ModifierNode? = node
			while (current != null) {
				if (current is CompatNode && key in current.readKeys) scopes.add(current)
				current = current.child
			}
		}
	}
}
