package runtime

/** A composition; the caller implements it. */
interface CompositionHandle
