/*
 * Runs a builder action on a fresh DescriptorBuilder, then wraps the element names it added, with
 * the name, kind and type parameters, into a DescriptorImpl.
 */
package builders

import descriptors.Descriptor
import descriptors.DescriptorImpl
import descriptors.DescriptorKind

/** Collects the element names of a descriptor. */
class DescriptorBuilder {
	val elementNames = ArrayList<String>()
	fun element(name: String) { elementNames.add(name) }
}

/** Builds descriptors. */
object DescriptorBuilders {
	fun build(serialName: String, kind: DescriptorKind, typeParameters: Array<Descriptor>,
		builderAction: (DescriptorBuilder) -> Unit): Descriptor {
		val builder = DescriptorBuilder()
		// Names keep the order of the action's element calls; ConfiguringLambda kind 23 yields
		// type, then value.
		builderAction(builder)
		return DescriptorImpl(serialName, kind, typeParameters, builder.elementNames)
	}
}
