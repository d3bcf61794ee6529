/*
 * Tests MainActivity under Robolectric, with a local HTTP server that queues each device-token
 * POST as its Authorization header, a space and its body. Web events are simulated by calling the
 * WebView's clients through its shadow, then idling the main looper so posted work runs.
 * Permission prompts are answered by replaying the activity's last permission request with chosen
 * results. Token posts run on background threads, so tests poll the queue or the preferences with
 * timeouts.
 */
package co.obravia.employee

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.pm.PackageManager.PERMISSION_DENIED as NO
import android.content.pm.PackageManager.PERMISSION_GRANTED as YES
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // The web backend
    private val posts = LinkedBlockingQueue<String>()
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile;
     * pushRecord sets 500 to fail a post.
     */
    @Volatile private var status = 200
    /**
     * Port 0 lets the OS pick a free port, read back into base; -1 sends the status with no body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/v2/employee_app/device_token") {
            val code = status
            posts.add(it.requestHeaders.getFirst("Authorization") + " " + it.requestBody.reader().readText())
            it.sendResponseHeaders(code, -1)
            it.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * What Util.baseUrl() gives by default in the America/Chicago zone, per baseUrlRules.
     */
    private val vendorB = "https://my.vendor-b.example"
    private lateinit var a: MainActivity

    @After fun stopServer() = server.stop(0)

    private fun launch(intent: Intent? = null) { a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get() }
    private fun host() = a.supportFragmentManager.findFragmentById(R.id.main_nav_host) as MainSessionNavHostFragment
    private fun webView() = host().session.webView
    private fun web() = shadowOf(webView())
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun post(millis: Long = 5000) = posts.poll(millis, MILLISECONDS)
    /**
     * Polls up to 250 × 20 ms = 5 s until the sent record equals the current API token.
     */
    private fun awaitSent() = assertTrue((1..250).any { Thread.sleep(20); Util.prefs()!!.getString(SENT_TOKEN_TO_SERVER, null) == Util.apiToken() })

    private fun signIn() {
        Util.storeAPIToken("tok")
        // AUTHED_URL_BASE sends token posts to the local server; commit writes at once, and "dev
        // 1" arrives form-encoded as "dev+1".
        Util.prefs()!!.edit().putString(AUTHED_URL_BASE, base).putString(DEVICE_TOKEN, "dev 1").commit()
    }

    private fun finishPage() = web().webViewClient.onPageFinished(webView(), web().lastLoadedUrl).also { idle() }
    private fun follow(url: String) = web().webViewClient.shouldOverrideUrlLoading(webView(), url).also { idle() }
    /**
     * Results are given one per requested permission, in request order.
     */
    private fun answer(vararg results: Int) =
        shadowOf(a).lastRequestedPermission.let { a.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, results) }

    /**
     * Requests video capture; deny leaves granted false.
     */
    private class CameraRequest : PermissionRequest() {
        var granted = false
        override fun getOrigin(): Uri = Uri.EMPTY
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<String>) { granted = true }
        override fun deny() {}
    }

    @Test fun start() {
        launch()
        assertSame((host().childFragmentManager.fragments.single() as WebFragment).view, webView().parent)
        assertEquals("${Util.baseUrl()}/mobile_app?locale=en&time_format=12", web().lastLoadedUrl)
        assertTrue(webView().settings.userAgentString.startsWith("Workforce Android | version: 3.20 | build: 410000031 | baseUA: "))
    }

    @Test fun webLogin() {
        launch()
        follow("${Util.baseUrl()}/shifts")
        val auth = web().getJavascriptInterface(AuthHelper.NAME) as AuthHelper
        auth.login(vendorB, "tok")
        auth.login(base, "t2")
        idle()
        // Two logins leave the second token stored and one pushed page, whose URL keeps vendorB's
        // base from the first call.
        assertEquals("t2", Util.apiToken())
        assertEquals(1, host().childFragmentManager.backStackEntryCount)
        assertEquals("$vendorB/mobile_app/login/auth_from_access_token/t2", web().lastLoadedUrl)
    }

    @Test fun apiToken() {
        launch()
        (web().getJavascriptInterface(APITokenReceiver.NAME) as APITokenReceiver).store("t3")
        assertEquals("t3", Util.apiToken())
    }

    @Test fun visitCompleted() {
        launch()
        signIn()
        finishPage()
        for (call in listOf("nativeProvideUserAuthDetails =", "nativeProvideAPIToken =", "nativeProcessAndroidCallbackQueue()"))
            assertTrue(call, web().lastEvaluatedJavascript.contains(call))
        assertEquals("Bearer tok device_token=dev+1", post())
    }

    @Test fun pushRegistration() {
        signIn()
        // No activity is launched: the new token alone triggers the post.
        Robolectric.buildService(PushNotificationService::class.java).create().get().onNewToken("dev 2")
        assertEquals("Bearer tok device_token=dev+2", post())
    }

    @Test fun pushRecord() {
        val push = PushNotificationManager()
        signIn()
        Util.prefs()!!.edit().remove(API_TOKEN).commit()
        // Without an API token nothing is posted within 300 ms.
        push.sendTokenToServer()
        assertNull(post(300))
        Util.storeAPIToken("tok")
        status = 500
        // A 500 is posted but not recorded, so the next call posts again.
        push.sendTokenToServer()
        assertNotNull(post())
        status = 200
        push.sendTokenToServer()
        assertNotNull(post())
        awaitSent()
        // Once a 200 is recorded, a further call posts nothing.
        push.sendTokenToServer()
        assertNull(post(300))
    }

    @Test fun links() {
        launch()
        follow("${Util.baseUrl()}/shifts")
        assertEquals(1, host().childFragmentManager.backStackEntryCount)
        // Starts with the base URL as a string but has another host, so it is not loaded and goes
        // to ACTION_VIEW instead.
        follow("${Util.baseUrl()}.elsewhere.example/x")
        assertEquals("${Util.baseUrl()}/shifts", web().lastLoadedUrl)
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(listOf(ACTION_VIEW, "${Util.baseUrl()}.elsewhere.example/x"), listOf(browser.action, browser.dataString))
    }

    @Test fun locationPrompt() {
        launch()
        val answers = mutableListOf<String>()
        val prompt = { web().webChromeClient.onGeolocationPermissionsShowPrompt("o") { o, allow, retain -> answers += "$o $allow $retain" } }
        // The three triples answer the prompt "true true", "true false" and "false false".
        for (results in listOf(intArrayOf(YES, YES, NO), intArrayOf(NO, YES, NO), intArrayOf(NO, NO, NO))) {
            prompt()
            answer(*results)
        }
        shadowOf(a.application).grantPermissions(ACCESS_FINE_LOCATION)
        // With ACCESS_FINE_LOCATION granted the prompt is answered at once, with no request.
        prompt()
        assertEquals(listOf("o true true", "o true false", "o false false", "o true true"), answers)
    }

    @Test fun cameraRequest() {
        launch()
        val requests = List(3) { CameraRequest() }
        web().webChromeClient.onPermissionRequest(requests[0])
        answer(NO, NO, YES)
        web().webChromeClient.onPermissionRequest(requests[1])
        answer(YES, YES, NO)
        shadowOf(a.application).grantPermissions(CAMERA)
        // With CAMERA granted the third request is approved without asking.
        web().webChromeClient.onPermissionRequest(requests[2])
        assertEquals(listOf(true, false, true), requests.map { it.granted })
    }

    @Test fun baseUrlRules() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"))
            assertEquals(vendorB, Util.baseUrl())
            Util.storeBaseUrl("https://my.vendor-a.example")
            assertEquals("https://my.vendor-a.example", Util.baseUrl())
        } finally {
            // Restores the zone so later tests get the default base URL.
            TimeZone.setDefault(zone)
        }
    }

    @Test @Config(qualifiers = "fr") fun localeAndTimeFormat() {
        launch()
        // The fr qualifier also switches the time format to 24-hour.
        assertEquals("${Util.baseUrl()}/mobile_app?locale=fr&time_format=24", web().lastLoadedUrl)
    }

    @Test fun magicLink() {
        launch(Intent(ACTION_VIEW, Uri.parse("https://my.vendor-a.example/login?token=T&base=$vendorB")))
        // The link's base is stored before the layout, so the start page already uses vendorB; the
        // login follows the first finished page.
        assertTrue(web().lastLoadedUrl.startsWith("$vendorB/mobile_app?"))
        finishPage()
        assertEquals("$vendorB/mobile_app/login/auth_from_dynamic_magic_link/T", web().lastLoadedUrl)
    }

    @Test fun linkOrNotification() {
        Util.storeBaseUrl(vendorB)
        // Each case launches a fresh activity and finishes its start page; a token on /login/other
        // is visited as a plain link, and another host leaves the start page.
        for ((intent, visited) in listOf(
            Intent(ACTION_VIEW, Uri.parse("$vendorB/login/other?token=T")) to "$vendorB/login/other?token=T",
            Intent().putExtra("path", "/notifications/1") to "$vendorB/notifications/1",
            Intent(ACTION_VIEW, Uri.parse("$vendorB.elsewhere.example/x")) to "$vendorB/mobile_app?locale=en&time_format=12"
        )) {
            launch(intent)
            finishPage()
            assertEquals(visited, web().lastLoadedUrl)
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }
}
