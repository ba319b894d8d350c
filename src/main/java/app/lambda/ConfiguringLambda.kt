package app.lambda

import builders.DescriptorBuilder
import kotlin.jvm.internal.Lambda

/** A builder action whose [kind] picks the branch that uses [target]. */
class ConfiguringLambda(val kind: Int,
	val target: Any?) : Lambda<Unit>(1), (DescriptorBuilder) -> Unit {
	override fun invoke(builder: DescriptorBuilder) = when (kind) {
	// Kind 23 declares two elements in this order: type, then value.
	23 -> {
		builder.element("type")
		builder.element("value")
	}
	else -> throw IllegalArgumentException("kind $kind")
}
}
