package runtime

/** Holds a [value]. */
class ValueHolder(var value: Any?)
