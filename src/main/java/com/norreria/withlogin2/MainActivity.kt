/*
 * Runs a web application inside a WebView and adds native features around it: a device id, a push
 * token, a navigation drawer, biometric approval, QR scanning and WhatsApp links. During create,
 * cekId makes sure a device id (defID) exists in SQLite, cekTokenWithWait gets the Firebase
 * messaging token, and checkDefIdInServer then chooses between the server home page and the
 * bundled login.html. The WebViewClient intercepts navigation and sends special links to other
 * apps, to PageView, or through showBiometricPrompt, which stores a CALLBACK_URL that is loaded
 * only after authentication succeeds. Opening the drawer refreshes header and badge data with
 * OkHttp, whose callbacks arrive off the main thread and switch back with runOnUiThread before
 * touching views. Fields such as defID, token, CUR_URL, idSales and the one-shot flags are shared
 * between these callbacks, so the order in which they are set and read matters.
 */
package com.norreria.withlogin2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import com.bumptech.glide.Glide
import com.norreria.withlogin2.databinding.ActivityMainBinding
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.net.URLEncoder
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is the only owner of webView, and every call into page JavaScript (sendqr, logout,
 * opt, sendwapdi) goes through it as a javascript: URL.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Set by scanQRcode just before the scanner starts and read in the qrLauncher callback, so
     * that callback relies on scanQRcode having run first.
     */
    private lateinit var idTXT : String
    /**
     * Launcher for RegisterActivity, registered at the end of onCreate and used by
     * openRegisterActivity.
     */
    private lateinit var registerLauncher: ActivityResultLauncher<Intent>
    /**
     * The handler is built with the activity as its context while the activity object is
     * constructed; cekId opens it to read and write the login table.
     */
    val dbase = DatabaseHandler(this)
    /**
     * True until the first onPageFinished. The first finished page only hides the progress bar,
     * and later pages also slide the WebView in.
     */
    var firstLoad = true
    lateinit var webView: WebView
    /**
     * Becomes true once loadHeaderData has parsed a header response. While it is false, each
     * drawer opening asks the server for the header again.
     */
    var firstHead : Boolean = false
    private lateinit var binding: ActivityMainBinding
    /**
     * Set after a successful "Approval" biometric check and cleared by the next onPageFinished,
     * which then asks whether to send the PDI WhatsApp message for idSales.
     */
    var isWaitingForApprovalDialog = false
    /**
     * Filled from the package version name and sent as the ver parameter on home URLs.
     */
    var vName = ""
    /**
     * Device id that cekId reads from or creates in SQLite; every server request and page URL
     * identifies the device with it.
     */
    var defID = ""
    /**
     * Text after "idsales=" in the last intercepted approval or reject link. It is used to build
     * CALLBACK_URL and is passed to sendwapdi.
     */
    var idSales = ""
    var mainUrl ="https://app.example" //DEFAULT URL
    /**
     * Every page URL is this endpoint plus a page query parameter, and the link checks in
     * shouldOverrideUrlLoading compare against it as a prefix, so changing mainUrl moves both.
     */
    var defUrl = mainUrl+"/android/pic2/index.php"
    /**
     * Last URL seen by shouldOverrideUrlLoading or onPageFinished. The back handler reads its page
     * parameter to decide where to go.
     */
    var CUR_URL = ""
    /**
     * Firebase messaging token, empty until cekTokenWithWait delivers it. It is sent as keyapi on
     * home URLs, so a failed fetch sends an empty keyapi.
     */
    var token = ""
    /**
     * URL to load after biometric success. Each protected link in shouldOverrideUrlLoading sets it
     * before calling showBiometricPrompt.
     */
    var CALLBACK_URL = ""
    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the activity starts. On RESULT_OK the scanned text and idTXT go to the page's sendqr
     * function as quoted JavaScript strings. Any other result, including backing out of the
     * scanner, only shows a toast.
     */
    private val qrLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // A missing extra gives null, which jsString turns into an empty string literal.
            val qrResult = data?.getStringExtra("QR_RES")
            Log.d("QRWST", "javascript:sendqr(${jsString(qrResult)}, ${jsString(idTXT)})")
            // jsString quotes and escapes each value. It doubles backslashes first, so the
            // backslashes it adds before quotes are not doubled again. It puts a backslash before
            // single quotes and turns % into %25, because a javascript: URL is percent-decoded
            // before the script runs. Example: O'K 5% becomes 'O\'K 5%25', which the page receives
            // as O'K 5%.
            webView.loadUrl("javascript:sendqr(${jsString(qrResult)}, ${jsString(idTXT)})")
        } else {
            Toast.makeText(this, "Barcode tidak terbaca", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * The order of setup matters. The WebView and its clients must be configured before the
     * startup check loads a URL, and cekId must run before any URL containing defID is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Minta izin notifikasi untuk Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1001 is matched in onRequestPermissionsResult. The request is only
                // made on Android 13 and later, where posting notifications needs a runtime
                // permission.
                androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1001
                )
            }
        }
        // If versionName is null, the template gives the text "null", which is then sent as ver.
        vName = "${packageManager.getPackageInfo(packageName, 0).versionName}"
        // Initialised before cekTokenWithWait, which polls FirebaseApp.getApps until an app
        // exists.
        FirebaseApp.initializeApp(this)
        // If inflating the layout throws, for example because the WebView inside it cannot be
        // created, setup stops here and only the WebView version dialog may be offered. Every
        // later step needs binding and webView.
        try {
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            webView = binding.appBarMain.myWebview
        } catch (e: Exception) {
            Log.e("WEBVIEW_ERROR", "WebView inflate gagal", e)
            checkWebViewVersionAndRedirect()
            return
        }
        setContentView(binding.root)
        val navView = findViewById<NavigationView>(R.id.navigation_menu)
        webView = binding.appBarMain.myWebview
        // Ambil referensi SwipeRefreshLayout dari binding-nya di dalam appBarMain
        val swipeRefreshLayout = binding.appBarMain.swipeRefresh
        // Ambil referensi ProgressBar di appBarMain
        val progressBar = binding.appBarMain.progressBar
        webView.settings.javaScriptEnabled = true // Aktifkan JavaScript
        webView.settings.domStorageEnabled = true // Izinkan localStorage
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT // Gunakan cache
        webView.settings.allowUniversalAccessFromFileURLs = false
        // Pages loaded in this WebView can call the methods that WebAppInterface exposes under the
        // global name Android.
        webView.addJavascriptInterface(WebAppInterface(this, webView), "Android")
        // Set logic saat user ditarik ke bawah
        swipeRefreshLayout.setOnRefreshListener {
            webView.reload() // Reload halaman terakhir
            setDrawerLock(false)
        }

        val footerTextView = findViewById<TextView>(R.id.nav_footer)
        // Tandai scan QR tertunda sampai halaman home selesai dimuat
        var scanQRWL = false
        // The footer credit is built as HTML so its two lines can have different colours, with the
        // current year filled in at run time.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val colorWhite = "#FFFFFF"  // Putih
        val powered =
        """
            <font color='$colorWhite'>Powered © $currentYear by<br> </font>
            <font color='#2196F3'>Contoh Perangkat Lunak</font>
        """.trimIndent()
        footerTextView.text = Html.fromHtml(powered, Html.FROM_HTML_MODE_LEGACY)
        // Tapping the footer opens the vendor page with ACTION_VIEW, in whatever app handles web
        // links.
        footerTextView.setOnClickListener {
            val url = "https://vendor.example"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            this.startActivity(intent)
        }


        webView.webViewClient =
            object : WebViewClient() {
                // Menyembunyikan progress bar dan swipeRefresh saat halaman selesai dimuat
                override fun onPageFinished(view: WebView, url: String) {
                    swipeRefreshLayout.isRefreshing = false
                    progressBar.visibility = View.GONE
                }

                // Menampilkan atau menyembunyikan progress bar sesuai progress WebView
                fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }

        /* Pastikan defID ada (buat baru dari timestamp bila belum), ambil token FCM,
           lalu cek defID ke server: valid -> muat halaman, tidak valid -> tampilkan login.html */
        cekId()
        // token starts empty, so the usual path waits for cekTokenWithWait. Both branches run the
        // same server check and differ only in where the token comes from.
        if (token.isEmpty()) {
            cekTokenWithWait(object : TokenCallback {
                override fun onTokenReceived(token: String?) {
                    // A null token is stored as an empty string, so the check below still runs and
                    // the page receives an empty keyapi.
                    this@MainActivity.token = token ?: ""
                    Log.d("TOKEN_FINAL", "Token diterima: ${this@MainActivity.token.isNotEmpty()}")
                    // Token sudah siap, lanjutkan logic utama
                    val appReq = intent.getStringExtra("url")
                    // Cek defId ke server
                    checkDefIdInServer(defID) { isValid, app ->
                        runOnUiThread {
                            if (isValid) {
                                // When the launching intent has a "url" extra, its value becomes
                                // the page name and the defid, keyapi and ver parameters are left
                                // off. Example: an extra of "pool" loads defUrl?page=pool. Without
                                // the extra, the home page gets all four parameters.
                                val firstURL = if (appReq != null) {
                                    "$defUrl?page=$appReq"
                                } else {
                                    "$defUrl?page=home&defid=$defID&keyapi=${this@MainActivity.token}&ver=$vName"
                                }
                                Log.d("FirstUrl", firstURL)
                                webView.loadUrl(firstURL)
                                // Buka kunci drawer jika sudah berhasil login
                                setDrawerLock(false)
                            } else {
                                // An invalid or failed check shows the bundled login page, passing
                                // defID and the URL-encoded server root in its query. The drawer
                                // stays locked until a later valid check unlocks it.
                                val encodedURL = URLEncoder.encode(mainUrl, "UTF-8")
                                webView.loadUrl("file:///android_asset/login.html?defid=$defID&mainurl=$encodedURL")
                                setDrawerLock(true)
                            }
                        }
                    }
                }
            })
        } else {
            // Jika token sudah ada, langsung cek defID ke server
            val appReq = intent.getStringExtra("url")
            // Same decision as the branch above, using the token already held.
            checkDefIdInServer(defID) { isValid, app ->
                runOnUiThread {
                    if (isValid) {
                        val firstURL = if (appReq != null) {
                            "$defUrl?page=$appReq"
                        } else {
                            "$defUrl?page=home&defid=$defID&keyapi=$token&ver=$vName"
                        }
                        Log.d("FirstUrl", firstURL)
                        webView.loadUrl(firstURL)
                        setDrawerLock(false)
                    } else {
                        val encodedURL = URLEncoder.encode(mainUrl, "UTF-8")
                        webView.loadUrl("file:///android_asset/login.html?defid=$defID&mainurl=$encodedURL")
                        setDrawerLock(true)
                    }
                }
            }
        }

        // Pull-to-refresh always loads the full home URL, not the current page. onPageStarted
        // allows pulling only on home and dashboard pages.
        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        pullToRefresh.setOnRefreshListener {
            Log.d("pullURL", "$defUrl?page=home&defid=$defID&keyapi=$token&ver=$vName")
            webView.loadUrl("$defUrl?page=home&defid=$defID&keyapi=$token&ver=$vName")
            pullToRefresh.isRefreshing = false
        }
        // === Handle Navigation Clicks ===
        navView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                // Home from the drawer loads the bare endpoint, without defid, keyapi or ver.
                R.id.nav_home -> webView.loadUrl(defUrl)
                R.id.nav_pool -> webView.loadUrl("$defUrl?page=pool")
                R.id.nav_jual -> webView.loadUrl("$defUrl?page=jual")
                R.id.nav_stoka -> webView.loadUrl("$defUrl?page=stok")
                R.id.nav_absen -> webView.loadUrl("$defUrl?page=absen")
                R.id.nav_stnk -> webView.loadUrl("$defUrl?page=stnk")
                R.id.nav_cdb -> webView.loadUrl("$defUrl?page=cdb")
                R.id.nav_kanv -> webView.loadUrl("$defUrl?page=ahasshome")
                // The account entry does not navigate. It asks for confirmation and then runs the
                // page's logout().
                R.id.nav_akun -> appLogout()
                R.id.nav_ar -> webView.loadUrl("$defUrl?page=ar")
                R.id.nav_kas -> webView.loadUrl("$defUrl?page=kas")
                R.id.nav_cair -> webView.loadUrl("$defUrl?page=cair")
                R.id.nav_weblogin -> {
                    // The QR scan cannot start yet. Setting scanQRWL lets onPageFinished call
                    // scanQRcode once a URL containing page=home has finished loading. scanQRWL is
                    // a local variable captured by both this listener and the WebViewClient, which
                    // is how they share it.
                    webView.loadUrl("$defUrl?page=home")
                    // Delay scan supaya halaman sempat load
                    scanQRWL = true
                }
            }

            // Tutup drawer navigasi
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            // Returning true marks the item as handled, so the drawer shows it as selected.
            true
        }

        // Tampilkan header data pertama kali
        loadHeaderData(this, navView)

        // --- Update badge dan header saat drawer dibuka ---
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Badges are fetched on every opening, so they reflect the server at that moment. The
        // header is re-requested only until one response has parsed, which firstHead records.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

            // Tidak digunakan, tapi harus tetap di-override
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Dipanggil saat tepi drawer bergerak (dragging), bisa digunakan untuk animasi
                // Tapi kita tidak butuh di sini, jadi dibiarkan kosong
            }

            // Saat drawer terbuka (user benar-benar bisa lihat menu-nya)
            override fun onDrawerOpened(drawerView: View) {
                // Update badge karena user baru membuka drawer
                fetchBadgeCountsAndUpdate() // Panggil fungsi untuk update badge
                // Update header data pertama kali
                if(!firstHead) loadHeaderData(this@MainActivity, navView) // Panggil fungsi untuk update header data
            }

            // Saat drawer tertutup (bisa karena klik di luar, swipe balik, atau pilih menu)
            override fun onDrawerClosed(drawerView: View) {

            }

            // Dipanggil saat status drawer berubah, seperti drawer sedang idle (diam), dragging, atau settling
            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        // This client handles page events for the rest of the activity: the progress bar,
        // pull-to-refresh limits, link interception, the deferred QR scan and approval dialog, and
        // the error fallback.
        webView.webViewClient =
            object : WebViewClient() {
                // Fungsi ini dipanggil SEBELUM halaman dimuat,
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    progressBar.visibility = View.VISIBLE  // Tampilkan ProgressBar

                    // Cek apakah halaman saat ini adalah halaman utama/dashboard
                    val uri = Uri.parse(url ?: "")
                    // Opaque URIs cannot be queried for parameters, so only hierarchical ones are
                    // read. A null page counts as not a dashboard.
                    val currentPage = if (uri.isHierarchical) uri.getQueryParameter("page") else null
                    val isDashboard = currentPage == "home" || currentPage == "dashboard"

                    // Atur jarak penarikan berdasarkan halaman
                    pullToRefresh.isEnabled = isDashboard // aktif di halaman utama saja

                    // Atur jarak tarik: 200dp untuk halaman utama, lainnya mati
                    val triggerDistance = if (isDashboard) 200 else 1000 // dp
                    // The dp value becomes pixels through the screen density, rounded to the
                    // nearest pixel. Example: a density of 2.75 gives 200 × 2.75 + 0.5 = 550.5,
                    // truncated to 550 px. Other pages get 1000 dp, and pulling is disabled there
                    // anyway.
                    val scale = resources.displayMetrics.density
                    val pixels = (triggerDistance * scale + 0.5f).toInt()
                    pullToRefresh.setDistanceToTriggerSync(pixels)

                }

                // Fungsi ini dipanggil SEBELUM halaman diload
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // With no request, the template yields "null". That matches none of the
                    // prefixes below, so it falls through to return false.
                    val url = "${request?.url}"
                    CUR_URL = url
                    Log.d("URL OVERRIDE", url)

                    // --- Handle link wa.me/ ---
                    if (url.startsWith("https://wa.me")) {
                        // Pisahkan nomor dan query parameter
                        val base = url.substringAfter("https://wa.me/")
                        // wa.me links are rebuilt with a number in 62 form and handed to another
                        // app. Example: a base of 0812-3456?text=Halo gives the number 0812-3456,
                        // the digits 08123456 and then 628123456, with text=Halo kept after the
                        // new number. A number already starting with 62 is kept as is, and any
                        // other number gets 62 in front.
                        val phoneNumber = base.substringBefore("?")
                        val query = base.substringAfter("?", "").ifEmpty { "" }

                        // Bersihkan nomor (hapus +, spasi, strip)
                        var cleanedNumber = phoneNumber.replace(Regex("\\D"), "")

                        // Ganti awalan 0 → 62
                        cleanedNumber = when {
                            cleanedNumber.startsWith("0") -> "62" + cleanedNumber.substring(1)
                            !cleanedNumber.startsWith("62") -> "62$cleanedNumber"
                            else -> cleanedNumber
                        }

                        // Susun ulang URL
                        val newUrl = if (query.isNotEmpty()) {
                            "https://wa.me/$cleanedNumber?$query"
                        } else {
                            "https://wa.me/$cleanedNumber"
                        }

                        // Arahkan langsung ke WhatsApp via intent
                        val intent = Intent(Intent.ACTION_VIEW, newUrl.toUri())
                        // Returning true stops the WebView from loading the link itself.
                        startActivity(intent)
                        return true
                    }



                    // jika ada link whatsapp: suatu url trus salin disitu terus diganti seolah intent app
                    if (url.startsWith("whatsapp:")) {
                        // whatsapp: URIs are not web pages, so they go straight to an external app
                        // through ACTION_VIEW.
                        val whatsappIntent = Intent(Intent.ACTION_VIEW, url.toUri())
                        startActivity(whatsappIntent)
                        return true // agar WebView tidak mencoba load URL-nya
                    }

                    // biometrik akan muncul ketika url berisi link dibawah ini, callback_url akan terisi sesuai pr si defUrl
                    // jika ada penambahan salin seperti ini tambahkan

                    if(url.startsWith("$defUrl?page=pooldet&aksi=approve")){
                        // The id is everything after "idsales=" (seven letters plus the equals
                        // sign, hence +8), so any parameters that follow become part of the id.
                        // Example: ...&aksi=approve&idsales=A17 gives A17.
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        // These branches still reach return false, so the WebView also loads the
                        // tapped link while the prompt is shown. The act= CALLBACK_URL loads only
                        // after authentication succeeds, and only "Approval" also arms the PDI
                        // dialog.
                        CALLBACK_URL = "$defUrl?page=pooldet&idsales=$idSales&act=approve"
                        showBiometricPrompt("Approval")
                    }else if(url.endsWith(".jpg", ignoreCase = true) || url.endsWith(".png", ignoreCase = true)){
                        val intent = Intent(this@MainActivity, PageView::class.java)
                        intent.putExtra("keyUrl", url)
                        startActivity(intent)
                        return true // gambar sudah dibuka di PageView
                    }else if(url.startsWith("$defUrl?page=tfkom&aksi=rjc")){
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        CALLBACK_URL = "$defUrl?page=tfkom&idsales=$idSales&act=rjc"
                        showBiometricPrompt("Reject Request Transfer")
                    }else if(url.startsWith("$defUrl?page=kasdetkom&aksi=app")){
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        CALLBACK_URL = "$defUrl?page=kasdetkom&idsales=$idSales&act=app"
                        showBiometricPrompt("Approval Komisi")
                    }else if(url.startsWith("$defUrl?page=kasdetkom&aksi=rjc")){
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        CALLBACK_URL = "$defUrl?page=kasdetkom&idsales=$idSales&act=rjc"
                        showBiometricPrompt("Approval Komisi")
                    }else if(url.startsWith("$defUrl?page=pooldet&aksi=repool")){
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        CALLBACK_URL = "$defUrl?page=pooldet&idsales=$idSales&act=repool"
                        showBiometricPrompt("Repool")
                    }else if(url.startsWith("$defUrl?page=pooldet&aksi=reject")){
                        val position = url.indexOf("idsales")
                        idSales = url.substring(position + 8)
                        // Reject keeps the whole link and only renames the parameter. Example:
                        // ...page=pooldet&aksi=reject&idsales=9 becomes
                        // ...page=pooldet&act=reject&idsales=9. replace changes every "aksi" in
                        // the URL.
                        CALLBACK_URL = url.replace("aksi","act")
                        showBiometricPrompt("Reject")
                    }
                    return false // Agar link tetap dibuka di dalam WebView
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    // This is one-shot. The flag is reset right away, so later loads of home, such
                    // as a pull-to-refresh, do not open the scanner again.
                    if (scanQRWL && url != null && url.contains("page=home")) {
                        scanQRcode(defID)
                        scanQRWL = false // reset agar tidak looping saat reload ke home
                    }


                    // The flag is cleared before the dialog, so the dialog appears once, after
                    // whichever page finishes first following biometric success, normally the
                    // approval CALLBACK_URL.
                    if (isWaitingForApprovalDialog) {
                        isWaitingForApprovalDialog = false
                        // Tampilkan pesan atau dialog langsung di sini
                            showConfirmDialog(this@MainActivity, "Approval", "Apakah Anda ingin mengirim whatsapp untuk PDI?", idSales, "PDI")
                    }

                    if (url != null) {
                        CUR_URL = url
                    }
                    // The first page only hides the progress bar. Every later page starts one
                    // width off to the right, slides in over 100 ms, and hides the bar when the
                    // slide ends.
                    if (firstLoad) {
                        progressBar.visibility = View.GONE
                        firstLoad = false
                    } else {
                        webView.translationX = webView.width.toFloat()  // Geser ke luar layar
                        webView.animate().translationX(0f).setDuration(100)  // Geser masuk
                            .withEndAction {
                                progressBar.visibility = View.GONE
                            }.start()
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    val failingUrl = request?.url?.toString() ?: ""
                    Log.d("ERRO APP", failingUrl)

                    // Abaikan error untuk skema khusus seperti android: dan whatsapp:
                    if (failingUrl.startsWith("android-app://")) {
                        // Bisa log atau abaikan saja
                        return
                    }
                    if (failingUrl.startsWith("whatsapp://")) {
                        // Abaikan juga error dari whatsapp link
                        return
                    }
                    // Abaikan error sub-resource (gambar, script); hanya halaman utama yang diganti
                    if (request?.isForMainFrame == false) return
                    // Only main-frame failures get this far. Host lookup, connect and timeout
                    // errors, plus code 9, switch to the login page with a toast. ERROR_UNKNOWN is
                    // ignored. Any other error loads defUrl, unless defUrl itself failed, which
                    // keeps the fallback from reloading the same failing page again and again.
                    if (view != null && error != null) {
                        when (error.errorCode) {
                            WebViewClient.ERROR_HOST_LOOKUP,
                            WebViewClient.ERROR_CONNECT,
                            WebViewClient.ERROR_TIMEOUT,
                            9 -> {
                                // Tampilkan halaman login ketika tidak bisa konek ke server
                                val encodedURL = URLEncoder.encode(mainUrl, "UTF-8")
                                webView.loadUrl("file:///android_asset/login.html?defid=$defID&mainurl=$encodedURL")
                                Toast.makeText(applicationContext, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show()
                            }
                            WebViewClient.ERROR_UNKNOWN -> {
                                // Abaikan error yang tidak dikenal
                            }
                            else -> {
                                // Untuk error lain, fallback ke halaman utama, kecuali halaman utama itu sendiri yang gagal
                                if (failingUrl != defUrl) view.loadUrl(defUrl)
                                Toast.makeText(applicationContext, "Anda harus terhubung dengan internet", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

        // The back key is routed by the page parameter of CUR_URL rather than by plain history.
        // page=home asks to close the app, listed pages such as stok load the full home URL, and
        // poolinit goes to pool. Any other page, or a URL without a page parameter, goes back in
        // history. With no history left, it asks to close the app.
        onBackPressedDispatcher.addCallback(this) {
            if (webView.canGoBack()) {
                val curUri = Uri.parse(CUR_URL)
                val currentPage = if (curUri.isHierarchical) curUri.getQueryParameter("page") else null
                Log.d("CUR_URL + CUR_PAGE", "$CUR_URL dan $currentPage")

                val backToHomePages = listOf(
                    "absen", "pool", "drv", "pool", "stok", "stnk",
                    "cdb", "pdi", "bast", "bstk", "jual"
                )

                if (!currentPage.isNullOrEmpty()) {
                    when {
                        currentPage == "home" -> {
                            // Sudah di halaman utama, keluar aplikasi
                            AlertDialog.Builder(this@MainActivity)
                                .setTitle("Keluar Aplikasi")
                                .setMessage("Tutup aplikasi?")
                                .setPositiveButton("Ya") { _, _ -> finish() }
                                .setNegativeButton("Batal", null)
                                .show()
                        }

                        // The full home URL carries defid, keyapi and ver, so the server gets the
                        // same parameters as at startup.
                        backToHomePages.contains(currentPage) -> {
                            // Tombol back ditekan di halaman tertentu → balik ke home
                            val homeUrl = "$defUrl?page=home&defid=$defID&keyapi=$token&ver=$vName"
                            webView.loadUrl(homeUrl)
                        }

                        currentPage == "poolinit" -> {
                            // Khusus jika posisi di poolinit → balik ke pool
                            webView.loadUrl("$defUrl?page=pool")
                        }

                        else -> {
                            // Tidak dalam kategori khusus → lakukan back normal
                            webView.goBack()
                        }
                    }
                } else {
                    // page param kosong (halaman tidak pakai ?page=) → lakukan back normal
                    webView.goBack()
                }

            } else {
                // Tidak bisa back lagi di WebView → konfirmasi keluar aplikasi
                AlertDialog.Builder(this@MainActivity)
                    .setTitle("Keluar Aplikasi")
                    .setMessage("Tutup aplikasi?")
                    .setPositiveButton("Ya") { _, _ -> finish() }
                    .setNegativeButton("Batal", null)
                    .show()
            }
        }

        // Registered once the screen is set up. Any result from RegisterActivity, including a
        // cancel, makes the page run opt(2).
        registerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            webView.loadUrl("javascript:opt(2)")
        }
    }


    // --- FUNGSI CEK VERSI WEBVIEW ---
    private fun checkWebViewVersionAndRedirect() {
        val pInfo = WebViewCompat.getCurrentWebViewPackage(this)
        val version = pInfo?.versionName ?: ""
        // Only the text before the first dot is read. Example: "144.0.7559.59" gives 144, which
        // shows the dialog. An empty or non-numeric version gives 0, and no dialog is shown.
        val majorVersion = version.split(".").firstOrNull()?.toIntOrNull() ?: 0

        if (majorVersion >= 144) {
            // Tampilkan Dialog Peringatan
            AlertDialog.Builder(this)
                .setTitle("WebView Tidak Kompatibel")
                .setMessage("Versi WebView Anda ($version) bermasalah dengan aplikasi ini. Silakan 'Hapus Update' di halaman pengaturan agar aplikasi berjalan lancar.")
                .setPositiveButton("Buka Pengaturan") { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // The settings intent opens the app-details screen of the installed
                        // WebView package, where its updates can be removed.
                        data = Uri.fromParts("package", pInfo?.packageName ?: "com.google.android.webview", null)
                    }
                    startActivity(intent)
                }
                .setNegativeButton("Tutup", null)
                .show()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 matches the request made in onCreate. An empty grantResults, which happens when the
        // request is interrupted, is treated as a denial.
        if (requestCode == 1001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Notifikasi diizinkan", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Notifikasi ditolak", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks the server whether defId is known. The callback runs on an OkHttp worker thread, so
     * callers must switch to the main thread before touching views. Only a successful response
     * whose JSON has status "valid" counts. Network errors, HTTP errors and unparsable bodies all
     * report false with app "absen". Example: {"status":"valid","app":"x"} gives (true, "x").
     */
    private fun checkDefIdInServer(defId: String, callback: (Boolean, String) -> Unit) {
        val client = OkHttpClient()
        val url = "$mainUrl/android/pic2/cek_defid.php?defid=$defId"
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("OKHTTP_FAIL", "Network Error: ${e.message}")
                callback(false, "absen")
            }
            override fun onResponse(call: Call, response: Response) {
                // use closes the response even when parsing throws.
                response.use {
                    val raw = response.body?.string()
                    Log.d("OKHTTP_RES", "Raw Response: $raw") // Cek isi di Logcat Anda

                    if (response.isSuccessful && raw != null) {
                        try {
                            // trim lets whitespace around the JSON parse.
                            val json = JSONObject(raw.trim()) // trim() untuk buang spasi/enter
                            val isValid = json.optString("status") == "valid"
                            val app = json.optString("app")
                            callback(isValid, app)
                        } catch (e: Exception) {
                            Log.e("JSON_ERROR", "Parsing error: ${e.message}")
                            callback(false, "absen")
                        }
                    } else {
                        callback(false, "absen")
                    }
                }
            }
        })
    }
    /**
     * Fungsi untuk menampilkan dialog konfirmasi logout sebelum memanggil function JavaScript logout().
     *
     * Jika user menekan "Ya", maka MainActivity akan memanggil:
     * `javascript:logout()` di dalam WebView.
     *
     * Digunakan ketika user menekan menu akun/logout di drawer.
     *
     * Alur logout:
     * 1. Tampilkan AlertDialog
     * 2. Jika "Ya", panggil logout next
     * 3. Jika "Batal", dialog ditutup
     */
    fun appLogout(){
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Logout")
        alertDialogBuilder.setMessage("Yakin logout?")
        alertDialogBuilder.setPositiveButton("Ya") { _, _ -> logOutNext() }
        alertDialogBuilder.setNegativeButton("Batal") { _, _ ->
        }
        alertDialogBuilder.show()
    }

    /**
     * Fungsi untuk melanjutkan logout ke dalam WebView dengan memanggil:.
     *
     * `javascript:logout()`
     *
     * Digunakan ketika user memilih "Ya" pada konfirmasi logout.
     */
    fun logOutNext(){
        // The logout itself is done by the page's own logout function, so it only works while a
        // page that defines it is loaded.
        webView.loadUrl("javascript:logout()")
    }

    /**
     * Mengunci atau membuka kunci drawer navigasi pada MainActivity.
     *
     * Digunakan untuk mencegah membuka drawer (misal saat login belum berhasil)
     *
     * @param lock jika true maka drawer tidak bisa dibuka; jika false, user bisa membuka drawer.
     */
    private fun setDrawerLock(lock: Boolean) {
        val lockMode = if (lock) {
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        } else {
            DrawerLayout.LOCK_MODE_UNLOCKED
        }
        // LOCK_MODE_LOCKED_CLOSED also closes an open drawer and blocks opening it by swiping.
        binding.drawerLayout.setDrawerLockMode(lockMode)
    }

    /**
     * Fungsi untuk memastikan apakah `defID` sudah tersimpan di SQLite.
     *
     * Langkah kerja:
     *  - Mengecek tabel `login` apakah sudah memiliki data id
     *  - Jika ada → ambil `defID` dan `app`
     *  - Jika belum ada → buat ID baru == timestamp, simpan ke database,
     *    lalu gunakan sebagai `defID`
     *
     * Fungsi ini dipanggil di `onCreate()` sebelum login token dan sebelum WebView dibuka.
     */
    private fun cekId(){
        // Cek defid ada di DB jika tidak ada maka bikin baru
        val sqlDB = dbase.readableDatabase
        // Only the first row of login is used, so once a row exists, defID stays the same across
        // launches.
        val cursor = sqlDB.rawQuery("SELECT id, app FROM login", null)
        if (cursor.moveToFirst()) {
            defID = cursor.getString(0)
            // app is read here but only logged.
            val app = cursor.getString(1) ?: "absen"
            Log.d("defidE", "DefID: $defID, App: $app, defUrl: $defUrl")
        }else{
            // A new id is the current time in epoch milliseconds as a decimal string, stored with
            // app 'absen'.
            defID = System.currentTimeMillis().toString()
            val defaultApp = "default_app"
            val writeDB = dbase.writableDatabase
            writeDB.execSQL("INSERT INTO login (id, app) VALUES ('$defID', 'absen')")
            writeDB.close()
            Log.d("defidN", "New DefID: $defID, Default App: $defaultApp, defUrl: $defUrl")
        }
        cursor.close()
        sqlDB.close()
    }

    /**
     * Polls until Firebase has an initialised app, retrying at most retryCount more times,
     * delayMillis apart, on the main looper (five retries one second apart by default), and then
     * reports null. Once an app exists, it requests the messaging token, and a failed task also
     * reports null. In every path the callback is called once.
     */
    private fun cekTokenWithWait(callback: TokenCallback, retryCount: Int = 5, delayMillis: Long = 1000L) {
        if (FirebaseApp.getApps(this).isEmpty()) {
            if (retryCount > 0) {
                Handler(Looper.getMainLooper()).postDelayed({
                    cekTokenWithWait(callback, retryCount - 1, delayMillis)
                }, delayMillis)
            } else {
                Log.e("Firebase", "Gagal inisialisasi Firebase setelah beberapa kali percobaan.")
                callback.onTokenReceived(null)
            }
            return
        }

        // Without an executor, the task's completion listener runs on the main thread, so
        // onTokenReceived can start UI-bound work directly.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("keyapi-error", "Gagal ambil token FCM", task.exception)
                callback.onTokenReceived(null)
                return@addOnCompleteListener
            }
            val token = task.result
            Log.d("keyapi", "Token diterima: ${token != null}")
            callback.onTokenReceived(token)
        }
    }

    /**
     * Mengambil data header navigation drawer dari server berdasarkan `defID`
     * dan menampilkan nama, jabatan, serta foto profil.
     *
     * Data diambil dari endpoint PHP (format JSON):
     *  - nama
     *  - jabatan
     *  - foto (URL)
     *
     * Fungsi ini biasanya dipanggil:
     *  - Saat onCreate()
     *  - Setelah drawer dibuka (onDrawerOpened)
     */
    private fun loadHeaderData(context: Context, navView: NavigationView) {
        val client = OkHttpClient()
        // If nama, foto or jabatan is missing, getString throws. The error is logged, the header
        // is left unchanged and firstHead stays false, so the next drawer opening tries again.
        val url = "$mainUrl/android/pic2/userinfo.php?defid=$defID"
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("loadHeaderData", "Failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string()
                Log.d("RAW_RESPONSE", "LoadHeader: $responseBody")

                responseBody?.let { json ->
                    try {
                        val obj = JSONObject(json)
                        val name = obj.getString("nama")
                        val photoUrl = obj.getString("foto")
                        val jabatan = obj.getString("jabatan")

                        (context as Activity).runOnUiThread {
                            // context must be an Activity because of the cast. The views change on
                            // its main thread, and Glide loads the photo cropped to a circle,
                            // showing the launcher icon until it arrives.
                            val headerView = navView.getHeaderView(0)
                            val tvName = headerView.findViewById<TextView>(R.id.textView1)
                            val tvJabatan = headerView.findViewById<TextView>(R.id.textView2)
                            val imageView = headerView.findViewById<ImageView>(R.id.imageView)

                            tvName.text = name
                            tvJabatan.text = jabatan

                            Glide.with(context)
                                .load(photoUrl)
                                .circleCrop()
                                .placeholder(R.drawable.ic_launcher_foreground)
                                .into(imageView)
                        }
                        // Set on the worker thread just after the header update is queued. A
                        // failed parse skips it.
                        firstHead = true
                    } catch (e: Exception) {
                        Log.e("loadHeaderData", "Parse error: ${e.message}")
                    }
                }
            }
        })
    }
    /**
     * Menampilkan dialog konfirmasi untuk mengirim pesan WhatsApp PDI
     * kepada konsumen segera setelah Approval dilakukan.
     *
     * @param id ID sales yang digunakan untuk mengambil data konsumen.
     * @param cmd Jenis dokumen pengiriman; hanya "PDI" yang dikirim via WA.
     */
    fun showConfirmDialog(context: Context, title: String, message: String, id:String, cmd:String) {
        // Button listeners already run on the main thread, so runOnUiThread executes the block at
        // once. Only cmd "PDI" does anything on Yes. id is written into the call without quotes,
        // so an id of 123 becomes sendwapdi(123).
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setIcon(R.mipmap.ic_hrm)
            .setPositiveButton("Yes") { dialog, which ->
                if (context is Activity) {
                    context.runOnUiThread {
                        // Kirim notifikasi WA
                      if (cmd == "PDI") { webView.loadUrl("javascript:sendwapdi($id)") }
                    }
                }
            }
            .setNegativeButton("No") { dialog, which ->
                dialog.dismiss() // Tutup dialog jika pengguna memilih "No"
            }
            .show()
    }

    /**
     * Mengambil data jumlah pesan baru (badge) dari server berdasarkan `defID` dan
     * memperbarui tampilan angka notifikasi di setiap item menu drawer.
     *
     * Data diambil dari endpoint PHP (format JSON) yang menyediakan jumlah notifikasi
     * untuk berbagai fitur (Pool, Jual, Absen, Home, dll).
     *
     * Fungsi ini dipanggil saat drawer dibuka (onDrawerOpened) untuk tampilan notifikasi terbaru.
     */
    private fun fetchBadgeCountsAndUpdate() {
        val url = "$mainUrl/android/pic2/badge_api.php?defid=$defID"

        Log.d("badgeURL", url)
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("BadgeFetch", "Failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body returns without any update. Unsuccessful responses are closed
                    // in the branch below.
                    val json = response.body?.string() ?: return
                    // Parsing and view updates both happen on the main thread, since the menu
                    // views can only be changed there.
                    runOnUiThread {
                        try {
                            val obj = JSONObject(json) // Konversi string ke JSONObject-nya
                            // Daftar semua menu yang ingin ditampilkan badge-nya
                            val allMenuIds = listOf(
                                R.id.nav_pool, R.id.nav_jual, R.id.nav_absen,
                                R.id.nav_home, R.id.nav_stoka, R.id.nav_stnk,
                                R.id.nav_cair, R.id.nav_ar,
                                R.id.nav_cdb, R.id.nav_kanv, R.id.nav_akun
                            )

                            for (menuId in allMenuIds) {
                                // Server keys are the resource names of the menu items. Example:
                                // {"nav_pool":"3","nav_jual":"0"} shows 3 on Pool and hides the
                                // Jual badge, because setBadge hides "0". Listed items without a
                                // key have their badge hidden.
                                val key = resources.getResourceEntryName(menuId)
                                if (obj.has(key)) {
                                    val count = obj.optString(key, "") // Ambil nilai berdasarkan key-nya
                                    Log.d("hasil badge", count)
                                    setBadge(menuId, count)
                                } else {
                                    hideBadge(menuId) // sembunyikan jika tidak ada
                                }
                            }

                        } catch (e: JSONException) {
                            Log.e("BadgeFetch", "Parse error: ${e.message}")
                        }
                    }
                } else {
                    response.close()
                }
            }
        })
    }

    private fun hideBadge(menuItemId: Int) {
        val navView = findViewById<NavigationView>(R.id.navigation_menu)
        // An item without an action view has never had a badge, so there is nothing to hide.
        val menuItemView = navView.menu.findItem(menuItemId)?.actionView ?: return
        val badgeView = menuItemView.findViewById<TextView>(R.id.badge_text)
        badgeView?.visibility = View.GONE
    }


    /**
     * Menambahkan atau memperbarui tampilan angka notifikasi (badge) pada item menu drawer
     * @param menuId ID resource item menu yang akan diberi badge (misal: R.id.nav_pool).
     * @param count String jumlah notifikasi yang akan ditampilkan. Jika "0", badge akan disembunyikan.
     */
    @SuppressLint("InflateParams")
    private fun setBadge(menuId: Int, count: String) {
        val navView = findViewById<NavigationView>(R.id.navigation_menu)
        val menuItem = navView.menu.findItem(menuId)

        // A new badge view is inflated each time and replaces the item's action view, so the old
        // badge is dropped rather than updated. A null root is used because the menu attaches the
        // view itself.
        val badgeView = LayoutInflater.from(this).inflate(R.layout.nav_menu_item_badge, null)
        val badgeTextView = badgeView.findViewById<TextView>(R.id.badge_text)
        // Only the exact text "0" hides the badge. Any other string, including an empty one, is
        // shown as is.
        if (count != "0") {
            badgeTextView.text = count
            badgeTextView.visibility = View.VISIBLE
        } else {
            badgeTextView.visibility = View.GONE
        }
        menuItem.actionView = badgeView
    }

    /**
     * Metode untuk memanggil Biometric Prompt dengann pesan dialog yang berganti sesuai kebutuhan
     * @param action teks yang ditampilkan pada judul dialog ("Otorisasi $action")
     */
    fun showBiometricPrompt(action:String) {
        val biometricManager = BiometricManager.from(this)

        // Both strong and weak biometrics are accepted. Any other result, such as no sensor or
        // nothing enrolled, only shows a toast, and CALLBACK_URL is not loaded.
        when (
            biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
        ) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                val executor = ContextCompat.getMainExecutor(this)

                val biometricPrompt = BiometricPrompt(
                    this, executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        // On success, "Approval" sets the PDI dialog flag before CALLBACK_URL
                        // loads, so onPageFinished for that page shows the dialog.
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)

                            if (action == "Approval") {
                                isWaitingForApprovalDialog = true
                            }
                            webView.loadUrl(CALLBACK_URL)
                        }

                        // A single unrecognised attempt leaves the prompt open for another try.
                        // onAuthenticationError ends the prompt, and that also happens when the
                        // user taps Batal.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            Toast.makeText(applicationContext, "Fingerprint tidak dikenali", Toast.LENGTH_SHORT).show()
                        }

                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            Toast.makeText(applicationContext, "Error: $errString", Toast.LENGTH_SHORT).show()
                        }
                    }
                )

                // A negative button text is required because device credentials are not among the
                // allowed authenticators. The title includes the action, for example "Otorisasi
                // Repool".
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Otorisasi $action")
                    .setNegativeButtonText("Batal") // Tetap bisa atur tombol batalnya
                    .build()

                biometricPrompt.authenticate(promptInfo)
            }

            else -> {
                Toast.makeText(this, "Fingerprint tidak didukung di perangkat ini", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Mengirim ID ke Activity RegisterActivity.
     * @param idemp String ID yang akan dikirimkan.
     */
    fun openRegisterActivity(idemp:String) {
        Log.d("register", idemp)
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra("idemp", idemp)
        // The result goes to registerLauncher, which tells the page to run opt(2) whatever
        // RegisterActivity returns.
        registerLauncher.launch(intent)
    }

    /**
     * Mengaktifkan fitur pemindaian barcode/QR code untuk keperluan otorisasi login web.
     * @param idtxt ID yang akan dikirimkan.
     */
    fun scanQRcode(idtxt:String){
        // Stored before launching because the qrLauncher callback reads idTXT when the scanner
        // returns its QR_RES extra.
        idTXT = idtxt
        qrLauncher.launch(Intent(this, BarcodeScanner2::class.java))
    }
    /** A JavaScript string literal for a javascript: URL, which is percent-decoded before it runs. */
    private fun jsString(value: String?): String =
        "'${value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("%", "%25") ?: ""}'"

}
