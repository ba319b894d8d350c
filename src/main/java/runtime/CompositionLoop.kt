package runtime

import kotlin.coroutines.Continuation

/** A composition loop's state and frame awaiter. */
class CompositionLoop {
	val stateLock = Any()
	val runState = ValueHolder(RunState.Idle)
	var closeCause: Throwable? = null
	var frameAwaiter: Continuation<Unit>? = null
	/**
	 * Returns and clears the awaiter, so each one can be taken only once.
	 */
	fun takeFrameAwaiterLocked() = frameAwaiter.also { frameAwaiter = null }
}

/** The states of a loop; those up to [ShuttingDown] are closing. */
enum class RunState { ShutDown, ShuttingDown, Idle }
