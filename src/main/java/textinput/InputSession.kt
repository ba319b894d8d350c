package textinput

import android.view.View

/** A text input session on [view]. */
class InputSession(val view: View)
