/*
 * Keeps one State per host, exposed through state(), mapping tree nodes to their NodeState beside
 * a current index.
 */
package app.lambda

import node.TreeNode

/** Hosts the subcompositions of [root]'s children. */
class SubcomposeHost(root: TreeNode) {
	private val state = State(root)
	fun state() = state
	class State(val root: TreeNode) {
		var currentIndex = 0
		val nodeStates = HashMap<TreeNode, NodeState>()
	}
	class NodeState { var forceRecompose = false }
}
