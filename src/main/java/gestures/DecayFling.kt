package gestures

import physics.DecaySpline

/** A fling that slows down along its [spline]. */
class DecayFling(val spline: DecaySpline)
