/*
 * Each test sets the frame StandInCamera will show, starts a scan from the page bridge or the
 * navigation menu, runs the BarcodeScanner2 activity that MainActivity started, and hands its
 * result back to MainActivity. It then checks the javascript: URL the WebView loaded last, or the
 * latest toast. The order is fixed: showCode must come before scan(), because the camera hands
 * over the frame only when the scanner binds it.
 */
package com.norreria.withlogin2

import android.Manifest
import android.content.Intent
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInCamera

@RunWith(RobolectricTestRunner::class)
class QrLoginTest {
    private val server = FakeCompanyServer()
    private val activity = launchMain(server).apply { firstPage() }

    /**
     * This runs after the activity field is launched, because Kotlin runs initializers and init
     * blocks in declaration order. The camera grant therefore covers only what starts later, such
     * as the scanner in scan(). reset clears a frame that StandInCamera's static fields kept from
     * an earlier test.
     */
    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        StandInCamera.reset()
    }

    /** Puts [text] as a QR code, made by ZXing's encoder, in front of the camera (null: a blank view). */
    private fun showCode(text: String?) {
        val size = 240
        val code = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        // The frame is row-major: byte i is pixel (i % size, i / size), so i = 241 is pixel (1,
        // 1). A dark module gives 0 and every other pixel gives -1, which is 255 as an unsigned
        // byte. With null text the whole frame is 255 and holds no code.
        StandInCamera.showFrame(ByteArray(size * size) { i ->
            if (code?.get(i % size, i / size) == true) 0 else -1
        }, size, size)
    }

    /** Runs the scanner MainActivity started, then hands its result back as the host does. */
    private fun scan(leave: Boolean = false) {
        val intent = activity.started(BarcodeScanner2::class.java)
        val scanner = Robolectric.buildActivity(BarcodeScanner2::class.java, intent).setup().get()
        if (leave) {
            idleUntil { true }
            assertFalse(scanner.isFinishing)
            scanner.onBackPressedDispatcher.onBackPressed()
        }
        idleUntil("scanner result") { scanner.isFinishing }
        // The scanner's own start intent is passed back so that Robolectric can match this result
        // to MainActivity's request.
        shadowOf(activity).receiveResult(intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun scanQrSendsTheDecodedCodeToThePage() {
        showCode("websession-42")
        activity.bridge().scanQR("W1")
        scan()
        assertEquals("javascript:sendqr('websession-42', 'W1')", activity.lastUrl())

        // The javascript: URL is percent-decoded, then read as script: both steps must give the text back.
        showCode("""C:\kode\100%41""")
        activity.bridge().scanQR("W1")
        scan()
        assertEquals("""javascript:sendqr('C:\\kode\\100%2541', 'W1')""", activity.lastUrl())
    }

    @Test
    fun leavingTheScannerWithoutACodeToasts() {
        showCode(null)
        activity.bridge().scanQR("W1")
        scan(leave = true)
        assertEquals("Barcode tidak terbaca", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webLoginMenuScansOnceHomeHasLoaded() {
        showCode("websession-7")
        activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_menu)
            .menu.performIdentifierAction(R.id.nav_weblogin, 0)
        assertEquals(activity.defUrl + "?page=home", activity.lastUrl())
        // The scan waits until CUR_URL reaches the home page, and the code is then sent with defID
        // rather than a page-given id.
        idleUntil { activity.CUR_URL == activity.defUrl + "?page=home" }
        scan()
        assertEquals("javascript:sendqr('websession-7', '${activity.defID}')", activity.lastUrl())
    }
}
