package text

import modifier.ModifierNode

/** A text modifier node and its cached layout. */
class TextNode : ModifierNode() { var cachedLayout: Any? = null }

/** A rich-text modifier node and its cached layout. */
class RichTextNode : ModifierNode() { var cachedLayout: Any? = null }
