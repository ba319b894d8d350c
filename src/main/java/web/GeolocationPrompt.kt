package web

import android.webkit.GeolocationPermissions

/** A page's request for the location, answered through [callback]. */
class GeolocationPrompt(val origin: String, val callback: GeolocationPermissions.Callback?)
