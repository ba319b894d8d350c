package descriptors

import kotlin.reflect.KClass

/** Describes the serial form of a type. */
interface Descriptor {
	val serialName: String
	val kind: DescriptorKind
	val elementNames: List<String>
}

/** The kind of a serial form. */
enum class DescriptorKind { open }

/** A descriptor as a builder made it. */
class DescriptorImpl(override val serialName: String, override val kind: DescriptorKind,
	val typeParameters: Array<Descriptor>, override val elementNames: List<String>) : Descriptor

/** [original] for the subclasses of [kClass], named after it. */
class ContextDescriptor(val original: Descriptor, val kClass: KClass<*>) : Descriptor by original {
	/**
	 * Only the name changes; for example, "Base" for Number gives "Base<Number>". A class without
	 * a simple name gives "<null>".
	 */
	override val serialName = "${original.serialName}<${kClass.simpleName}>"
}
