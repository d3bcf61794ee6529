/*
 * Lets page JavaScript save an API token in shared preferences via Util.
 */
package co.obravia.employee

import android.webkit.JavascriptInterface

class APITokenReceiver {
    companion object { const val NAME = "APITokenReceiver" }

    @JavascriptInterface
    fun store(token: String) {
        Util.storeAPIToken(token)
    }
}
