/*
 * On a new FCM token, stores it, clears the sent record and posts it.
 */
package co.obravia.employee

import com.google.firebase.messaging.FirebaseMessagingService

class PushNotificationService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        Util.prefs()?.edit()?.putString(DEVICE_TOKEN, token)?.remove(SENT_TOKEN_TO_SERVER)?.apply()
        PushNotificationManager().sendTokenToServer()
    }
}
