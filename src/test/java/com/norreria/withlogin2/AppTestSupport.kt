/*
 * Shared helpers for the Robolectric suites. FakeCompanyServer answers each request by its last
 * path segment from a mutable map, returns 404 for anything else, and can hold the device-id check
 * on a latch. launchMain points a MainActivity at that server, runs the WebView's first page-load
 * callbacks, and only then releases the latch. The other helpers idle the main looper until a
 * condition holds, read the WebView's shadow, fake link taps and resource requests, fetch the
 * Android bridge, pick out started activities and press dialog buttons.
 */
package com.norreria.withlogin2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AppCompatActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.CountDownLatch

/** The company server for a test: each endpoint (file name) answers with its body in [answers]. */
class FakeCompanyServer {
    /**
     * Tests replace entries before launching to make an endpoint answer differently.
     */
    val answers = mutableMapOf(
        "cek_defid.php" to """{"status":"valid","app":"absen"}""",
        "userinfo.php" to """{"nama":"Budi","jabatan":"Sales","foto":""}""",
        "badge_api.php" to "{}"
    )
    /** Holds cek_defid.php's answer until the test is ready for the first page. */
    @Volatile var gate = CountDownLatch(0)
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only the file name is matched, so directories and query strings make no
                // difference.
                val endpoint = request.requestUrl!!.pathSegments.last()
                if (endpoint == "cek_defid.php") gate.await()
                return answers[endpoint]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        start()
    }
    val mainUrl: String get() = server.url("/").toString().removeSuffix("/")
}

/** Starts MainActivity as the host does, pointed at [server]; its WebView reports each page load. */
fun launchMain(server: FakeCompanyServer, intent: Intent? = null): MainActivity {
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
    controller.get().mainUrl = server.mainUrl
    controller.get().defUrl = server.mainUrl + "/android/pic2/index.php"
    // The latch is closed before setup and opened only after the load callbacks, so the start-up
    // check cannot get its reply before those callbacks have run.
    server.gate = CountDownLatch(1)
    controller.setup()
    shadowOf(controller.get().webView).performSuccessfulPageLoadClientCallbacks()
    server.gate.countDown()
    return controller.get()
}

/** Runs the main looper until [condition] holds, while OkHttp and other threads work. */
fun idleUntil(what: String = "condition", condition: () -> Boolean) {
    // The wait gives up after 15 seconds. The 10 ms sleep leaves time for background threads to
    // post to the looper.
    val deadline = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun MainActivity.lastUrl(): String? = shadowOf(webView).lastLoadedUrl

/** Waits for start-up's first page and returns its URL. */
fun MainActivity.firstPage(): String {
    idleUntil("first page") { lastUrl() != null }
    return lastUrl()!!
}

/** The WebView's client asked about a link the user tapped. */
fun MainActivity.tapLink(url: String): Boolean =
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(url))

/**
 * Always a GET with a gesture and no redirect. Passing mainFrame false models a subresource such
 * as an image.
 */
fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

fun MainActivity.bridge() = shadowOf(webView).getJavascriptInterface("Android") as WebAppInterface

/** The first activity this one has started since the last call that [matches] (skipping others). */
fun AppCompatActivity.started(matches: (Intent) -> Boolean): Intent =
    generateSequence { shadowOf(this).nextStartedActivity }.first(matches)

fun AppCompatActivity.started(activity: Class<*>): Intent = started { it.component?.className == activity.name }

/** Presses the latest dialog's positive button. */
fun clickYes() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling lets work posted by the button's listener run before the test checks the result.
    shadowOf(Looper.getMainLooper()).idle()
}
