package input

/** Hosts the input method for [view]. */
class ImeHost(val view: Any?)
