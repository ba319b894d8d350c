package physics

import unit.DisplayDensity

/** The decay curve of a fling on a [density]. */
class DecaySpline(val density: DisplayDensity)
