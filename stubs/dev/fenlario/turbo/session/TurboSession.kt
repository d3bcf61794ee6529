// Stands in for the Turbo library: one WebView, reporting finished pages and followed links to the destination on screen.
package dev.fenlario.turbo.session

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

import dev.fenlario.turbo.fragments.TurboWebFragment

class TurboSession(context: Context) {
    val webView = WebView(context)
    private var destination: TurboWebFragment? = null

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                destination?.onVisitCompleted(url, false)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                destination?.navigate(url)
                return true
            }
        }
    }

    fun visit(destination: TurboWebFragment, location: String) {
        this.destination = destination
        webView.loadUrl(location)
    }
}
