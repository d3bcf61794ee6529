package co.obravia.employee

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlin.concurrent.thread

class PushNotificationManager {
    // Posts the device token once for each API token; SENT_TOKEN_TO_SERVER holds the API token it was sent with
    fun sendTokenToServer() {
        val prefs = Util.prefs() ?: return
        val deviceToken = prefs.getString(DEVICE_TOKEN, null) ?: return
        val apiToken = Util.apiToken() ?: return
        if (prefs.getString(SENT_TOKEN_TO_SERVER, null) == apiToken) return

        val url = Util.registerDeviceTokenUrl()
        thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Authorization", "Bearer $apiToken")
                connection.outputStream.use { it.write("device_token=${URLEncoder.encode(deviceToken, "UTF-8")}".toByteArray()) }
                if (connection.responseCode in 200..299) prefs.edit().putString(SENT_TOKEN_TO_SERVER, apiToken).apply()
            } catch (e: IOException) {
                // Tried again after the next completed visit
            }
        }
    }
}
