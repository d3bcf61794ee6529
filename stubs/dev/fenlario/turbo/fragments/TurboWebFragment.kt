// Stands in for the Turbo library: a fragment that shows the session's WebView and visits its location.
package dev.fenlario.turbo.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import dev.fenlario.turbo.R
import dev.fenlario.turbo.session.TurboSessionNavHostFragment
import dev.fenlario.turbo.views.TurboWebChromeClient

open class TurboWebFragment : Fragment() {
    val fragment: Fragment get() = this
    val sessionNavHostFragment by lazy { parentFragment as TurboSessionNavHostFragment }
    val session get() = sessionNavHostFragment.session

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = session.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        view.findViewById<ViewGroup>(R.id.turbo_view)!!.addView(webView)
        webView.webChromeClient = createWebChromeClient()
        session.visit(this, requireArguments().getString("location")!!)
    }

    open fun onVisitCompleted(location: String, completedOffline: Boolean) {}

    open fun shouldNavigateTo(newLocation: String) = true

    open fun createWebChromeClient() = TurboWebChromeClient(session)

    /**
     * This stub just loads the URL; the library visits through Turbo's JavaScript adapter and
     * reports completion from it.
     */
    fun navigate(location: String) {
        if (shouldNavigateTo(location)) sessionNavHostFragment.navigate(location)
    }
}
