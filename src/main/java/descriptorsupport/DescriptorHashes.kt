/*
 * Folds serial name, type parameters and element names into one hash, multiplying by 31 between
 * steps.
 */
package descriptorsupport

import descriptors.Descriptor

/** Hashes of descriptors. */
object DescriptorHashes {
	fun hash(descriptor: Descriptor, typeParameters: Array<Descriptor>): Int {
		var result = descriptor.serialName.hashCode()
		// With no type parameters contentHashCode gives 1, so this step yields 31 times the name
		// hash, plus 1.
		result = 31 * result + typeParameters.contentHashCode()
		return 31 * result + descriptor.elementNames.hashCode()
	}
}
