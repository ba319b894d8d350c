package runtime

/** A growable array of [size] elements. */
class MutableVector {
	var content = arrayOfNulls<Any?>(8)
	var size = 0
	fun add(element: Any?) {
		// Doubles when full; for example, 8 slots become 16.
		if (size == content.size) content = content.copyOf(size * 2)
		content[size++] = element
	}
	fun clear() {
		// Nulls the used slots so cleared elements can be collected.
		content.fill(null, 0, size)
		size = 0
	}
}
