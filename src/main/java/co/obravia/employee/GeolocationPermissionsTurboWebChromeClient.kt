/*
 * Answers WebView geolocation and camera permission prompts from the app's own runtime
 * permissions. If the app already holds fine location or camera permission, the prompt is granted
 * at once. Otherwise a callback is parked on WebFragment and the fragment's permission launcher is
 * started; the fragment later calls that callback with the result and clears it. App.sharedContext
 * must already be set, since it is dereferenced with !!.
 */
package co.obravia.employee

import android.Manifest
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest

import androidx.core.content.ContextCompat

import dev.fenlario.turbo.session.TurboSession
import dev.fenlario.turbo.views.TurboWebChromeClient

class GeolocationPermissionsTurboWebChromeClient(private val fragment: WebFragment, session: TurboSession): TurboWebChromeClient(session) {
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        val context = App.sharedContext!!

        val check = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        if(check == PackageManager.PERMISSION_GRANTED) {
            // Passing retain as true lets the WebView remember this answer for the origin.
            callback.invoke(origin, true, true)
        } else {
            // Answered by the fragment once the permission result arrives
            fragment.locationPermissionsCallback = { allow: Boolean, retain: Boolean ->
                callback.invoke(origin, allow, retain)
            }
            fragment.permissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA))
        }
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        val context = App.sharedContext!!

        val check = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        if(check == PackageManager.PERMISSION_GRANTED) {
            // Grants every resource the page asked for, not only the camera.
            request.grant(request.resources)
        } else {
            fragment.cameraPermissionsCallback = { granted ->
                if (granted) request.grant(request.resources) else request.deny()
            }
            fragment.permissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA))
        }
    }
}
