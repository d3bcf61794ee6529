/*
 * Configures the "main" web session: its start URL comes from Util, WebFragment is the only
 * registered fragment, and routes come from a bundled path configuration asset. When the session
 * is created, it tags the WebView user agent and exposes AuthHelper and APITokenReceiver to page
 * script under their NAME constants. Those names are what the script injected by WebFragment
 * calls.
 */
package co.obravia.employee

import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import dev.fenlario.turbo.activities.TurboActivity
import dev.fenlario.turbo.config.TurboPathConfiguration
import dev.fenlario.turbo.session.TurboSessionNavHostFragment

import kotlin.reflect.KClass

class MainSessionNavHostFragment : TurboSessionNavHostFragment() {
    override val sessionName = "main"

    override val startLocation get() = Util.initialUrl(context)

    override val registeredActivities: List<KClass<out AppCompatActivity>> get() = listOf()

    override val registeredFragments: List<KClass<out Fragment>> get() = listOf(
        WebFragment::class,
    )

    override val pathConfigurationLocation get() = TurboPathConfiguration.Location("json/configuration.json")

    override fun onSessionCreated() {
        super.onSessionCreated()

        // The WebView's current user agent is read before it is replaced, so the original string
        // is kept at the end of the new one.
        session.webView.settings.userAgentString = customUserAgent(session.webView)

        val activity = requireActivity() as TurboActivity
        session.webView.addJavascriptInterface(AuthHelper(activity), AuthHelper.NAME)
        session.webView.addJavascriptInterface(APITokenReceiver(), APITokenReceiver.NAME)
    }

    private fun customUserAgent(webView: WebView): String {
        val versionName = "3.20"
        val buildNumber = 410000031

        val details = listOf(
            "Workforce Android",
            "version: $versionName",
            "build: $buildNumber",
            "baseUA: ${webView.settings.userAgentString}"
        )

        return details.joinToString(" | ")
    }
}
