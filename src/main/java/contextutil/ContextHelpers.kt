package contextutil

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Finds the Activity behind a context, through its wrappers. */
object ContextHelpers {
	fun fromContext(context: Context): Activity? {
		var current: Context? = context
		while (current is ContextWrapper) {
			// This is checked before unwrapping, because an Activity is itself a ContextWrapper.
			if (current is Activity) return current
			current = current.baseContext
		}
		return null
	}
}
