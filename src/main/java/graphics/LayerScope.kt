/*
 * Holds the layer properties a Shape turns into an outline; the default shape returns the size
 * unchanged.
 */
package graphics

import unit.DisplayDensity

/** A drawing layer's properties and outline. */
class LayerScope {
	var shape = Shape { size, _, _ -> size }
	var size = 0L
	var layoutDirection = 0
	var density = DisplayDensity(1f)
	var outline: Any? = null
	fun interface Shape { fun createOutline(size: Long, layoutDirection: Int, density: DisplayDensity): Any? }
}
