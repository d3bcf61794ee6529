/*
 * Records where to go from the launch intent in DeferredVisitManager, then inflates the layout and
 * builds the Turbo delegate on its nav host.
 */
package co.obravia.employee

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dev.fenlario.turbo.activities.TurboActivity
import dev.fenlario.turbo.activities.TurboActivityDelegate

class MainActivity : AppCompatActivity(), TurboActivity {
    override lateinit var delegate: TurboActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link or a tapped notification is visited once the first page has loaded
        intent.data?.let { link ->
            val token = Util.extractTokenFromMagicLink(link)
            // A link with a token goes to the magic-link login URL; any base URL it names is
            // stored first, so that URL is built on it.
            if (token != null) {
                Util.extractBaseUrlFromMagicLink(link)?.let { Util.storeBaseUrl(it) }
                DeferredVisitManager.pathToVisit = Util.loginWithMagicLinkUrl(token)
            } else {
                DeferredVisitManager.pathToVisit = Util.validUrl(link.toString())
            }
        }
        // Read after the link data, so a "path" extra overrides it.
        intent.getStringExtra("path")?.let { DeferredVisitManager.pathToVisit = Util.buildUrlFromPath(it) }
        setContentView(R.layout.activity_main)
        delegate = TurboActivityDelegate(this, R.id.main_nav_host)
    }
}
