/*
 * Hosts the web session screen and bridges native features into the page. Each completed visit
 * does one of two things. If a deferred path is pending, it resets the host and navigates to that
 * path. Otherwise it injects JavaScript that wires page functions to AuthHelper and
 * APITokenReceiver, then sends the push token. Navigation to URLs outside the base URL is handed
 * to an external app. Permission results arrive through one launcher shared by the location and
 * camera prompts from GeolocationPermissionsTurboWebChromeClient.
 */
package co.obravia.employee

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts

import dev.fenlario.turbo.fragments.TurboWebFragment
import dev.fenlario.turbo.nav.TurboNavGraphDestination

@TurboNavGraphDestination(uri = "turbo://fragment/web")
class WebFragment : TurboWebFragment() {
    var locationPermissionsCallback: ((Boolean, Boolean) -> Unit)? = null
    var cameraPermissionsCallback: ((Boolean) -> Unit)? = null

    // Dispatches the permission result to the pending web chrome callbacks
    val permissionRequest =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // An empty result map is ignored, leaving both callbacks pending.
            if (it.isNotEmpty()) {
                // Fine location wins over coarse: fine gives allow and retain, coarse alone gives
                // allow without retain, and neither gives a denial.
                when {
                    it.getOrDefault(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        false
                    ) -> locationPermissionsCallback?.invoke(true, true)
                    it.getOrDefault(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        false
                    ) -> locationPermissionsCallback?.invoke(true, false)
                    else -> locationPermissionsCallback?.invoke(false, false)
                }
                // Each callback is cleared after use, so one result answers one prompt; a null
                // callback is simply skipped.
                locationPermissionsCallback = null

                cameraPermissionsCallback?.invoke(it.getOrDefault(Manifest.permission.CAMERA, false))
                cameraPermissionsCallback = null
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.turbo_fragment_web_without_toolbar, container, false)

    override fun onVisitCompleted(location: String, completedOffline: Boolean) {
        super.onVisitCompleted(location, completedOffline)

        val pathToVisit = DeferredVisitManager.pathToVisit
        if (pathToVisit != null) {
            // The path is cleared before navigating, so the next completed visit takes the
            // injection branch instead of repeating this one.
            DeferredVisitManager.pathToVisit = null
            this.sessionNavHostFragment.reset()
            this.navigate(pathToVisit)
        } else {
            session.webView.evaluateJavascript(
                """
            window.nativeProvideUserAuthDetails = (auth_object) => { AuthHelper.login(auth_object.base, auth_object.token) }

            window.nativeProvideAPIToken = (token) => { APITokenReceiver.store(token) }

            window.nativeProcessAndroidCallbackQueue && window.nativeProcessAndroidCallbackQueue()
            """, null
            )
            PushNotificationManager().sendTokenToServer()
        }
    }

    override fun shouldNavigateTo(newLocation: String): Boolean {
        val shouldNavigateTo = super.shouldNavigateTo(newLocation)

        // A location the superclass would allow, but that lies outside the base URL, still goes to
        // the browser.
        val willStayWithinSession =
            shouldNavigateTo && Util.validUrl(newLocation) != null

        if (!willStayWithinSession) {
            launchBrowser(newLocation)
            return false
        }

        return true
    }

    private fun launchBrowser(location: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(location)
        }

        context?.startActivity(intent)
    }

    override fun createWebChromeClient() = GeolocationPermissionsTurboWebChromeClient(this, session)
}
