// Stands in for the Turbo library: resets and navigates the activity's nav host.
package dev.fenlario.turbo.activities

import androidx.appcompat.app.AppCompatActivity

import dev.fenlario.turbo.session.TurboSessionNavHostFragment

class TurboActivityDelegate(val activity: AppCompatActivity, val navHostFragmentId: Int) {
    private val navHost get() = activity.supportFragmentManager.findFragmentById(navHostFragmentId) as TurboSessionNavHostFragment

    fun resetSessions() = navHost.reset()

    fun navigate(location: String) = navHost.navigate(location)
}
