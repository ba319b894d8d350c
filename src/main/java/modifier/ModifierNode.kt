package modifier

import node.TreeNode

/** A node of a modifier chain, attached while a tree node owns it. */
open class ModifierNode {
	var owner: TreeNode? = null
	var child: ModifierNode? = null
	/**
	 * Only the owner decides attachment; a child link does not count.
	 */
	val isAttached get() = owner != null
}
