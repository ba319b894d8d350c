package navigation

/** Hosts navigation; the caller implements it. */
interface NavigationHost

/** Inflates navigation graphs. */
class NavigationInflater

/** A deep link matched by [uriPattern]. */
class DeepLinkPattern(val uriPattern: String)
