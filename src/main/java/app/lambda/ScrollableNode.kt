package app.lambda

import gestures.DecayFling
import modifier.ModifierNode

/** A scrollable modifier node and its fling. */
class ScrollableNode : ModifierNode() {
	/**
	 * Behavior is null until a dispatch fills it from the owner's density.
	 */
	val flingSlot = FlingSlot()
	class FlingSlot { var behavior: DecayFling? = null }
}
