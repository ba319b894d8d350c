package icons

import com.mikepenz.iconics.animation.IconicsAnimationProcessor

/** Holds the [processor] that animates an icon. */
class AnimationHolder(val processor: IconicsAnimationProcessor)
