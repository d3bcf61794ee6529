/*
 * Handles a login call from page JavaScript: stores the token and base URL, then on the UI thread
 * resets the activity's sessions and opens the token login address.
 */
package co.obravia.employee

import android.app.Activity
import android.webkit.JavascriptInterface

import dev.fenlario.turbo.activities.TurboActivity

class AuthHelper(private val activity: TurboActivity) {
    companion object { const val NAME = "AuthHelper" }

    @JavascriptInterface
    fun login(base: String, token: String) {
        Util.storeAPIToken(token)
        Util.storeBaseUrl(base)
        // JavaScript interface calls arrive off the main thread
        (activity as Activity).runOnUiThread {
            activity.delegate.resetSessions()
            activity.delegate.navigate(Util.loginWithTokenUrl(token))
        }
    }
}
