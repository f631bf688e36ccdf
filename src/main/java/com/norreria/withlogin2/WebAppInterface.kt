/*
 * Exposes MainActivity actions to page script in a WebView through its @JavascriptInterface
 * methods. WebView calls these methods on a background thread, so loginSuccess posts its database
 * write and page load to the main looper. The other three methods forward straight to
 * MainActivity.
 */
package com.norreria.withlogin2

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

class WebAppInterface(private val context: MainActivity, private val webView: WebView) {

    @JavascriptInterface
    fun loginSuccess(id: String, appName: String) {
        Handler(Looper.getMainLooper()).post {
            // Gunakan properti dbase dari MainActivity
            val db = context.dbase.writableDatabase
            val updateQuery = "UPDATE login SET app = ?"
            // The statement has no WHERE clause, so every row of the login table gets the new app
            // value.
            db.execSQL(updateQuery, arrayOf(appName))
            db.close()
            Log.d("updatedb", "UPDATE login SET app = '$appName'")

            val fullUrl = context.defUrl + "?page=home&defid=$id&keyapi=${context.token}&ver=${context.vName}"
            // The token is replaced with *** in the log, while the URL actually loaded carries the
            // real value.
            Log.d("fullUrl ", context.defUrl + "?page=home&defid=$id&keyapi=***&ver=${context.vName}")
            webView.loadUrl(fullUrl)
        }
    }

    @JavascriptInterface
    fun scanQR(idtxt: String) {
        context.scanQRcode(idtxt)
    }

    @JavascriptInterface
    fun fpAuth(action : String) {
        context.showBiometricPrompt(action)
    }

    @JavascriptInterface
    fun registrasi(idemp: String) {
        context.openRegisterActivity(idemp)

    }

}
