package items

import source.ItemSource

/** The [items] taken from [source]. */
class ItemsHolder(val source: ItemSource, val items: List<Any?>)
