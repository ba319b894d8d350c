package toggle

import modifier.ModifierNode
import runtime.ValueHolder

/** Whether a toggle is [checked]. */
class ToggleState(checked: Boolean) { val checked = ValueHolder(checked) }

/** The modifier node of a toggle. */
class ToggleNode : ModifierNode()
