package scatter

/** An open-addressing map of [keys] and [values] with linear probing. */
class SlotMap(capacity: Int) {
	val keys = arrayOfNulls<Any?>(capacity)
	val values = arrayOfNulls<Any?>(capacity)

	/** [key]'s slot, or the inverse of the first free slot when absent. */
	fun findInsertSlot(key: Any): Int {
		// floorMod keeps negative hash codes in range.
		var slot = Math.floorMod(key.hashCode(), keys.size)
		while (keys[slot] != null) {
			if (keys[slot] == key) return slot
			slot = (slot + 1) % keys.size
		}
		// An absent key gives a negative result; for example, free slot 3 returns -4.
		return slot.inv()
	}
}
