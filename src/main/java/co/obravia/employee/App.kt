/*
 * Saves the application context in onCreate for Context-less code; sharedContext stays null until
 * then.
 */
package co.obravia.employee

import android.app.Application
import android.content.Context

class App: Application() {
    companion object {
        private var context: Context? = null
        val sharedContext get() = context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
