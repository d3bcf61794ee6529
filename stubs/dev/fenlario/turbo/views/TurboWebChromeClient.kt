// Stands in for the Turbo library: the WebChromeClient of a session's WebView.
package dev.fenlario.turbo.views

import android.webkit.WebChromeClient

import dev.fenlario.turbo.session.TurboSession

open class TurboWebChromeClient(val session: TurboSession) : WebChromeClient()
