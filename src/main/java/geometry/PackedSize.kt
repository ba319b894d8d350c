package geometry

/** A size: width's float bits high in [packedValue], height's low. */
class PackedSize(val packedValue: Long) {
	companion object {
		/**
		 * NaN <= 0f is false, so a NaN side alone never counts as empty.
		 */
		fun isEmpty(packedValue: Long) =
			Float.fromBits((packedValue ushr 32).toInt()) <= 0f || Float.fromBits(packedValue.toInt()) <= 0f
	}
}
