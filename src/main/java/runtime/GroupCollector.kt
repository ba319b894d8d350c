package runtime

import scatter.SlotMap

/** The [entries] to group. */
class GroupCollector(val entries: List<Entry>) {
	/**
	 * Entries with an objectKey group under CompoundKey(key, objectKey); the others group under
	 * key.
	 */
	class Entry(val key: Int, val objectKey: Any?)
}

/** A key made of two. */
data class CompoundKey(val left: Any?, val right: Any?)

/** Entries grouped by key. */
class GroupIndex(val groups: SlotMap)
