package span

import graphics.ShaderPaintBrush
import runtime.ValueHolder

/** Paints text with [brush] over a PackedSize. */
class ShaderSpan(val brush: ShaderPaintBrush, val size: ValueHolder)
