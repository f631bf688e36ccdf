/*
 * Tests MainActivity's start-up and the shell around its WebView against a FakeCompanyServer. It
 * covers how the device-id check chooses between home and the login asset, the stored row, the url
 * extra, the drawer menu, header and badges, logout, pull to refresh, the back rules, load-error
 * fallbacks, the answer to the notification permission request, and the dialog shown when no
 * WebView can be inflated. Local extension helpers build the expected home and login URLs from the
 * activity's own fields and read drawer and database state.
 */
package com.norreria.withlogin2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.webkit.WebResourceError
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = FakeCompanyServer()

    /**
     * token and vName are read from the activity. On a fresh start token is empty and vName is
     * 1.0, as the first test shows.
     */
    private fun MainActivity.home() = "$defUrl?page=home&defid=$defID&keyapi=$token&ver=$vName"
    private fun MainActivity.login() =
        "file:///android_asset/login.html?defid=$defID&mainurl=" + URLEncoder.encode(mainUrl, "UTF-8")
    private fun MainActivity.drawerLock() =
        findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START)
    private fun MainActivity.selectMenu(id: Int) {
        findViewById<NavigationView>(R.id.navigation_menu).menu.performIdentifierAction(id, 0)
    }
    private fun MainActivity.open(url: String) {
        // Pushes a history entry so goBack has somewhere to go, then waits until the activity
        // records this URL as current.
        shadowOf(webView).pushEntryToHistory(url)
        webView.loadUrl(url)
        idleUntil { CUR_URL == url }
    }
    /**
     * Opens a new helper on the same database file. The test fails if the login table has no row.
     */
    private fun storedRow(): Pair<String, String> =
        DatabaseHandler(RuntimeEnvironment.getApplication()).readableDatabase
            .rawQuery("SELECT id, app FROM login", null).use {
                assertTrue(it.moveToFirst())
                it.getString(0) to it.getString(1)
            }
    private fun latestDialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun startUpWithValidIdLoadsHomeAndUnlocksDrawer() {
        val activity = launchMain(server)
        // keyapi is empty and ver is 1.0 in this setup.
        assertEquals(activity.defUrl + "?page=home&defid=${activity.defID}&keyapi=&ver=1.0", activity.firstPage())
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLock())
        assertFalse(activity.webView.settings.allowUniversalAccessFromFileURLs)
        assertEquals(activity.defID to "absen", storedRow())
        // Other requests such as userinfo.php can come first, so the check is found by its path.
        val asked = generateSequence { server.server.takeRequest() }.first { it.path!!.contains("cek_defid") }
        // The check goes to the pic2 directory, with defid as its only query parameter.
        assertEquals("/android/pic2/cek_defid.php?defid=${activity.defID}", asked.path)
    }

    @Test
    fun startUpKeepsTheStoredDeviceId() {
        val first = launchMain(server).apply { firstPage() }.defID
        // A second launch reads the id back from the database instead of making a new one.
        assertEquals(first, launchMain(server).defID)
    }

    @Test
    fun startUpWithInvalidOrUnreachableServerShowsLoginAndLocksDrawer() {
        // Three different failures all lead to the login asset: an invalid status, a body that is
        // not JSON, and a server that has been shut down.
        server.answers["cek_defid.php"] = """{"status":"invalid"}"""
        val refused = launchMain(server)
        assertEquals(refused.login(), refused.firstPage())
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, refused.drawerLock())

        server.answers["cek_defid.php"] = "not json"
        val garbled = launchMain(server)
        assertEquals(garbled.login(), garbled.firstPage())

        server.server.shutdown()
        val offline = launchMain(server)
        assertEquals(offline.login(), offline.firstPage())
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, offline.drawerLock())
    }

    @Test
    fun urlExtraOpensThatPage() {
        // The url extra names a page, which is added as the page query parameter.
        val activity = launchMain(server, Intent().putExtra("url", "pool"))
        assertEquals(activity.defUrl + "?page=pool", activity.firstPage())
    }

    @Test
    fun loginSuccessStoresAppAndLoadsHome() {
        server.answers["cek_defid.php"] = """{"status":"invalid"}"""
        val activity = launchMain(server).apply { firstPage() }
        // The bridge call stores the given app name against the device id and then loads home.
        activity.bridge().loginSuccess(activity.defID, "sales")
        idleUntil { activity.lastUrl() == activity.home() }
        assertEquals(activity.defID to "sales", storedRow())
    }

    @Test
    fun drawerItemsLoadTheirPages() {
        val activity = launchMain(server).apply { firstPage() }
        activity.selectMenu(R.id.nav_pool)
        assertEquals(activity.defUrl + "?page=pool", activity.lastUrl())
        activity.selectMenu(R.id.nav_kanv)
        assertEquals(activity.defUrl + "?page=ahasshome", activity.lastUrl())
        activity.selectMenu(R.id.nav_home)
        // The home item loads defUrl with no query, unlike the home page that start-up loads.
        assertEquals(activity.defUrl, activity.lastUrl())

        // The footer opens the vendor page in another app through ACTION_VIEW.
        activity.findViewById<TextView>(R.id.nav_footer).performClick()
        val vendor = activity.started { it.action == Intent.ACTION_VIEW }
        assertEquals("https://vendor.example", vendor.dataString)
    }

    @Test
    fun headerShowsUserInfo() {
        val activity = launchMain(server)
        val header = activity.findViewById<NavigationView>(R.id.navigation_menu).getHeaderView(0)
        // The header text fills in only after userinfo.php answers on a background thread, so the
        // test has to wait.
        idleUntil { header.findViewById<TextView>(R.id.textView1).text.toString() == "Budi" }
        assertEquals("Sales", header.findViewById<TextView>(R.id.textView2).text.toString())
    }

    @Test
    fun openingDrawerShowsAndHidesBadges() {
        // nav_pool gets a count of 3, nav_jual gets 0, and no other item is listed.
        server.answers["badge_api.php"] = """{"nav_pool":"3","nav_jual":"0"}"""
        val activity = launchMain(server).apply { firstPage() }
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.navigation_menu).menu
        fun badge(id: Int) = menu.findItem(id).actionView?.findViewById<TextView>(R.id.badge_text)

        drawer.openDrawer(GravityCompat.START, false)
        idleUntil("badges") { badge(R.id.nav_pool)?.isShown == true }
        assertEquals("3", badge(R.id.nav_pool)!!.text.toString())
        // A zero count leaves the badge in place but hidden.
        assertFalse(badge(R.id.nav_jual)!!.isShown)
        // An item missing from the answer has no badge view at all.
        assertNull(badge(R.id.nav_absen))

        // Badges are fetched again each time the drawer opens, so an empty answer hides the
        // earlier count.
        server.answers["badge_api.php"] = "{}"
        drawer.closeDrawer(GravityCompat.START, false)
        drawer.openDrawer(GravityCompat.START, false)
        idleUntil("hidden badge") { badge(R.id.nav_pool)?.isShown == false }
    }

    @Test
    fun logoutAsksThenRunsJsLogout() {
        val activity = launchMain(server).apply { firstPage() }
        activity.selectMenu(R.id.nav_akun)
        assertEquals("Yakin logout?", latestDialogMessage())
        clickYes()
        assertEquals("javascript:logout()", activity.lastUrl())
    }

    @Test
    fun pullToRefreshOnHomeReloadsHome() {
        val activity = launchMain(server).apply { firstPage() }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        activity.open(activity.defUrl + "?page=pool")
        // Pull to refresh is turned off on pool and back on for dashboard.
        assertFalse(swipe.isEnabled)
        activity.open(activity.defUrl + "?page=dashboard")
        assertTrue(swipe.isEnabled)
        // The spinner's end animation, which this host does not draw, calls the refresh listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // A refresh loads home with its full query rather than reloading dashboard.
        assertEquals(activity.home(), activity.lastUrl())
    }

    @Test
    fun backFollowsPageRules() {
        val activity = launchMain(server)
        // CUR_URL becomes non-empty once the first page has been recorded.
        idleUntil { activity.CUR_URL.isNotEmpty() }
        fun back() = activity.onBackPressedDispatcher.onBackPressed()

        back() // nothing to go back to
        assertEquals("Tutup aplikasi?", latestDialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // Gives the WebView one history entry, so later back presses have somewhere to go.
        shadowOf(activity.webView).pushEntryToHistory(activity.CUR_URL)

        activity.open(activity.defUrl + "?page=stok")
        // From stok, back goes to home rather than through the history.
        back()
        assertEquals(activity.home(), activity.lastUrl())

        activity.open(activity.defUrl + "?page=poolinit")
        // From poolinit, back goes to pool.
        back()
        assertEquals(activity.defUrl + "?page=pool", activity.lastUrl())

        activity.open(activity.defUrl + "?page=kas")
        // On kas, back uses the WebView history and shows no dialog.
        back()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        activity.open(activity.defUrl + "?page=kas")
        // Tapping an opaque link leaves kas as the current page, so back still uses the history.
        activity.tapLink("tel:0812345") // an opaque link
        back()
        assertEquals(2, shadowOf(activity.webView).goBackInvocations)

        activity.open(activity.home())
        // On home, back asks before closing, and yes finishes the activity.
        back()
        clickYes()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadErrorsFallBack() {
        val activity = launchMain(server).apply { firstPage() }
        val client = shadowOf(activity.webView).webViewClient
        // Reports a load error for url. By default it is a main-frame request for the jual page.
        fun fail(code: Int, url: String = activity.defUrl + "?page=jual", mainFrame: Boolean = true) = client.onReceivedError(
            activity.webView, request(url, mainFrame),
            object : WebResourceError() {
                override fun getErrorCode() = code
                override fun getDescription() = "error $code"
            })

        // A failed host lookup sends the user to the login asset with a no-connection toast.
        fail(WebViewClient.ERROR_HOST_LOOKUP)
        assertEquals(activity.login(), activity.lastUrl())
        assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast())

        activity.open(activity.defUrl + "?page=jual")
        // None of the next four errors changes the page: an unknown error code, a failed whatsapp
        // link, a failed image that is not the main frame, and a failure of defUrl itself.
        fail(WebViewClient.ERROR_UNKNOWN)
        fail(WebViewClient.ERROR_CONNECT, "whatsapp://send?phone=62812")
        fail(WebViewClient.ERROR_HOST_LOOKUP, activity.mainUrl + "/android/pic2/foto/logo.png", mainFrame = false)
        fail(WebViewClient.ERROR_FILE_NOT_FOUND, activity.defUrl) // the default page itself: no reload loop
        assertEquals(activity.defUrl + "?page=jual", activity.lastUrl())

        // A file-not-found on any other page falls back to defUrl and shows a toast.
        fail(WebViewClient.ERROR_FILE_NOT_FOUND)
        assertEquals(activity.defUrl, activity.lastUrl())
        assertEquals("Anda harus terhubung dengan internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationPermissionAnswerShowsToast() {
        val activity = launchMain(server)
        val asked = shadowOf(activity).lastRequestedPermission
        // Start-up asks for POST_NOTIFICATIONS with request code 1001, and the result handler
        // shows a toast for either answer.
        assertEquals(1001, asked.requestCode)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0])
        activity.onRequestPermissionsResult(1001, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Notifikasi diizinkan", ShadowToast.getTextOfLatestToast())
        activity.onRequestPermissionsResult(1001, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Notifikasi ditolak", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webViewThatFailsToInflateLeadsToVersionDialog() {
        // Only the package name matters here; it feeds the settings link checked at the end.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "144.0.7559.59"
        })
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Throws for every WebView tag, so inflation fails as it would with no WebView provider.
        // Returning null lets every other view inflate normally.
        controller.get().layoutInflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: android.view.View?, name: String, context: android.content.Context, attrs: android.util.AttributeSet) =
                if (name == "WebView") throw IllegalStateException("no WebView provider") else null
            override fun onCreateView(name: String, context: android.content.Context, attrs: android.util.AttributeSet) =
                onCreateView(null, name, context, attrs)
        }
        controller.setup()
        assertEquals("WebView Tidak Kompatibel", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        // Yes opens the app details settings of the current WebView package.
        clickYes()
        val settings = controller.get().started { it.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals("package:com.google.android.webview", settings.dataString)
    }
}
