package graphics

import android.graphics.Shader

/** Something to paint with. */
abstract class PaintBrush

/** A brush that paints with [shader]. */
class ShaderPaintBrush(val shader: Shader) : PaintBrush()
