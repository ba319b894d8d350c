package unit

/** Pixels per dp. */
class DisplayDensity(val density: Float) {
	/**
	 * For example, 125 dp at density 2 gives 250f.
	 */
	fun toPixels(dp: Int) = dp * density
}
