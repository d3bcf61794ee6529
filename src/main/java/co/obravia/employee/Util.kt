/*
 * Central helpers for stored credentials and app URLs, all backed by private shared preferences
 * reached through App.sharedContext. The base URL is the stored value if one was saved; otherwise
 * it is a default chosen by the device time zone. Every other URL is built from that base. When
 * the context is not yet set, the preference calls do nothing or return null, and baseUrl falls
 * back to the default.
 */
package co.obravia.employee

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.format.DateFormat

import java.util.TimeZone

object Util {
    // Time zones whose default server is the alternate domain
    private fun useWf(): Boolean {
        val defaultTimeZone = TimeZone.getDefault().id

        val wfTimeZones = listOf(
            "America/Chicago",
            "America/New_York",
            "America/Los_Angeles",
            "Europe/London",
            "America/Denver",
            "America/Anchorage",
            "Pacific/Honolulu",
            "Africa/Johannesburg"
        )

        return wfTimeZones.contains(defaultTimeZone)
    }

    fun prefs() = App.sharedContext?.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)

    fun apiToken(): String? = prefs()?.getString(API_TOKEN, null)

    fun storeAPIToken(token: String) {
        prefs()?.edit()?.putString(API_TOKEN, token)?.apply()
    }

    private const val tandaDefaultUrl = "https://my.vendor-a.example"
    private const val wfDefaultUrl = "https://my.vendor-b.example"

    // Only the app's own servers are taken as the base
    fun storeBaseUrl(url: String) {
        // Any other value is ignored silently, leaving the previously stored base in place.
        if (url in listOf(tandaDefaultUrl, wfDefaultUrl)) prefs()?.edit()?.putString(AUTHED_URL_BASE, url)?.apply()
    }

    fun baseUrl(): String {
        val defaultUrl = if (useWf()) wfDefaultUrl else tandaDefaultUrl
        return prefs()?.getString(AUTHED_URL_BASE, defaultUrl) ?: defaultUrl
    }

    fun registerDeviceTokenUrl(): String {
        return baseUrl() + "/api/v2/employee_app/device_token"
    }

    fun initialUrl(context: Context?): String {
        val languageCode = context?.resources?.configuration?.locales?.get(0)?.language ?: "en"
        // is24HourFormat runs only when a context exists; a null context gives "12", and a missing
        // locale gives "en".
        val timeFormat = if (context?.let { DateFormat.is24HourFormat(it) } == true) "24" else "12"
        return "${appUrl()}?locale=$languageCode&time_format=$timeFormat"
    }

    fun appUrl(): String {
        return "${baseUrl()}/mobile_app"
    }

    fun loginWithTokenUrl(token: String): String {
        return "${appUrl()}/login/auth_from_access_token/${token}"
    }

    fun loginWithMagicLinkUrl(token: String): String {
        return "${appUrl()}/login/auth_from_dynamic_magic_link/${token}"
    }

    fun buildUrlFromPath(path: String): String {
        return "${baseUrl()}$path"
    }

    fun validUrl(maybeUrl: String): String? {
        // Appending a slash on both sides makes the match end at a path boundary: with base B,
        // both B and B/x pass, while Bx returns null.
        return if ("$maybeUrl/".startsWith("${baseUrl()}/")) maybeUrl else null
    }

    fun extractTokenFromMagicLink(url: Uri): String? {
        // Only these two paths count as magic links; any other path returns null before the query
        // is read.
        if (url.path != "/login" && url.path != "/mobile_app/login") return null
        return url.getQueryParameter("token")
    }

    fun extractBaseUrlFromMagicLink(url: Uri): String? {
        if (url.path != "/login" && url.path != "/mobile_app/login") return null
        return url.getQueryParameter("base")
    }
}
