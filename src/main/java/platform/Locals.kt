package platform

import modifierlocal.LocalKey

/** The locals that the platform provides. */
object Locals {
	/**
	 * Matched by identity; a tree node's locals map holds the DisplayDensity under it.
	 */
	val density = LocalKey()
}
