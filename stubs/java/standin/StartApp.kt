/*
 * Start-up driver for the README's start command, not a test (`mvn test` leaves it out): launches MainActivity
 * in Robolectric against the stand-in company server at -Dapp.server and prints what the app does: its log,
 * the URLs its WebView loads, its dialogs and toasts. Robolectric's WebView runs no page script, so the
 * sign-in that login.html does (post the account to login.php, then call Android.loginSuccess) is done here.
 */
package standin

import android.os.Looper
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.norreria.withlogin2.MainActivity
import com.norreria.withlogin2.R
import com.norreria.withlogin2.RetrofitClient
import com.norreria.withlogin2.WebAppInterface
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val server = System.getProperty("app.server", "http://localhost:8099")
    private val user = System.getProperty("app.user", "budi")
    private val password = System.getProperty("app.password", "rahasia")
    private var shownUrl: String? = null
    private var toasts = 0
    private var dialogs = 0

    private fun launch(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().mainUrl = server
        controller.get().defUrl = "$server/android/pic2/index.php"
        controller.setup()
        // Robolectric's WebView loads no page, so the WebViewClient callbacks that a real WebView
        // fires after loading are triggered here by hand.
        shadowOf(controller.get().webView).performSuccessfulPageLoadClientCallbacks()
        shownUrl = null
        return controller.get()
    }

    /** Lets the app work for up to [millis], printing what it shows, until [done]. */
    private fun watch(app: MainActivity, millis: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadowOf(app.webView).lastLoadedUrl
            if (url != shownUrl) println(">> WebView loads $url").also { shownUrl = url }
            ShadowToast.shownToastCount().takeIf { it > toasts }?.let {
                toasts = it
                println(">> toast: ${ShadowToast.getTextOfLatestToast()}")
            }
            ShadowAlertDialog.getShownDialogs().size.takeIf { it > dialogs }?.let {
                dialogs = it
                val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                println(">> dialog: ${dialog.title} / ${dialog.message}")
            }
            Thread.sleep(20)
        }
    }

    @Test
    fun start() {
        ShadowLog.stream = System.out
        RetrofitClient.BASE_URL = "$server/android/mkt2/absen_face/"

        println("== start-up against $server")
        var app = launch()
        watch(app, 15_000) { shownUrl != null }

        println("== sign-in as $user, as login.html does it")
        val form = FormBody.Builder().add("username", user).add("password", password).add("defid", app.defID).build()
        val answer = OkHttpClient().newCall(Request.Builder().url("$server/android/pic2/login.php").post(form).build())
            .execute().use { JSONObject(it.body!!.string()) }
        println(">> login.php: $answer")
        if (answer.optString("status") == "success") {
            (shadowOf(app.webView).getJavascriptInterface("Android") as WebAppInterface)
                .loginSuccess(app.defID, answer.getString("app"))
        }
        watch(app, 3_000)

        println("== drawer")
        app.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        watch(app, 3_000)
        val nav = app.findViewById<NavigationView>(R.id.navigation_menu)
        val header = nav.getHeaderView(0)
        println(">> header: ${header.findViewById<TextView>(R.id.textView1).text} / ${header.findViewById<TextView>(R.id.textView2).text}")
        for (i in 0 until nav.menu.size()) {
            val item = nav.menu.getItem(i)
            val badge = item.actionView?.findViewById<TextView>(R.id.badge_text)?.takeIf { it.isShown }?.text
            println(">> menu ${item.title}" + (badge?.let { " [$it]" } ?: ""))
        }
        nav.menu.performIdentifierAction(R.id.nav_pool, 0)
        watch(app, 1_000)
        nav.menu.performIdentifierAction(R.id.nav_akun, 0)
        watch(app, 1_000)

        println("== restart: the server knows this device now")
        app = launch()
        watch(app, 15_000) { shownUrl != null }
    }
}
