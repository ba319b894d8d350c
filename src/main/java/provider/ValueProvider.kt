package provider

/** Provides a value; the caller implements it. */
fun interface ValueProvider { fun provide(): Any? }
