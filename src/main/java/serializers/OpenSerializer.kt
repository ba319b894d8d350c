package serializers

import kotlin.reflect.KClass

/** Serializes the subclasses of [baseClass] with their type. */
class OpenSerializer(val baseClass: KClass<*>)
