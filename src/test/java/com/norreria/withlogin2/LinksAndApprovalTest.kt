/*
 * Checks how MainActivity handles tapped links and authorised actions. WhatsApp links are
 * rewritten to a normalised number and sent out as ACTION_VIEW. Image links open PageView. Page
 * links with an aksi parameter raise a biometric prompt, and on success the matching act callback
 * page loads. Each test starts a fresh activity against its own FakeCompanyServer and waits for
 * the first page.
 */
package com.norreria.withlogin2

import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LinksAndApprovalTest {
    private val server = FakeCompanyServer()
    private val activity = launchMain(server).apply { firstPage() }
    private val defUrl = activity.defUrl

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The tap must be overridden (true) and must produce an ACTION_VIEW intent; started skips any
     * other intents.
     */
    private fun viewIntentFor(link: String): Intent {
        assertTrue(activity.tapLink(link))
        return activity.started { it.action == Intent.ACTION_VIEW }
    }

    @Test
    fun whatsAppLinksOpenWhatsApp() {
        assertEquals("https://wa.me/628123456", viewIntentFor("https://wa.me/08123456").dataString)
        assertEquals("https://wa.me/628123456", viewIntentFor("https://wa.me/+62-812-3456").dataString)
        assertEquals("https://wa.me/628123456?text=PDI", viewIntentFor("https://wa.me/8123456?text=PDI").dataString)
        assertEquals("whatsapp://send?phone=628123456", viewIntentFor("whatsapp://send?phone=628123456").dataString)
    }

    @Test
    fun imageLinkOpensPageViewThatLoadsIt() {
        // Even with the upper-case .JPG ending, the link is treated as an image link.
        val image = server.mainUrl + "/android/pic2/foto/nota.JPG"
        activity.tapLink(image)
        val pageIntent = activity.started(PageView::class.java)
        assertEquals(image, pageIntent.getStringExtra("keyUrl"))

        // Only create and start are run, which is enough for onCreate to load the link without
        // resuming the activity.
        val page = Robolectric.buildActivity(PageView::class.java, pageIntent).create().start().get()
        val webView = page.findViewById<android.webkit.WebView>(R.id.webView)
        val progress = page.findViewById<View>(R.id.progressBar2)
        assertEquals(image, shadowOf(webView).lastLoadedUrl)
        // The client callbacks are called directly to check that the progress bar shows and then
        // hides.
        shadowOf(webView).webViewClient.onPageStarted(webView, image, null)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(webView).webViewClient.onPageFinished(webView, image)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun approvalAuthenticatesThenLoadsCallbackAndOffersPdiWhatsApp() {
        // aksi names the action. The callback drops aksi and adds act with the same value, and the
        // prompt title names the action.
        activity.tapLink("$defUrl?page=pooldet&aksi=approve&idsales=17")
        idle()
        assertEquals("Otorisasi Approval", ShadowBiometricPrompt.getCurrentPrompt()!!.title.toString())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        // The callback's parameter order differs from the tapped link: here act moves to the end.
        assertEquals("$defUrl?page=pooldet&idsales=17&act=approve", activity.lastUrl())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Apakah Anda ingin mengirim whatsapp untuk PDI?", shadowOf(dialog).message.toString())
        // Yes runs the page's sendwapdi script with the idsales of the tapped link.
        clickYes()
        assertEquals("javascript:sendwapdi(17)", activity.lastUrl())

        activity.webView.loadUrl("$defUrl?page=pool")
        idle()
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog()) // asked once only
    }

    @Test
    fun eachActionLinkAuthenticatesForItsCallback() {
        // Titles and callback order differ by page and action. Reject keeps act before idsales
        // while the others append it, and both kasdetkom actions share one title.
        val actions = mapOf(
            "$defUrl?page=pooldet&aksi=reject&idsales=5" to ("Otorisasi Reject" to "$defUrl?page=pooldet&act=reject&idsales=5"),
            "$defUrl?page=pooldet&aksi=repool&idsales=6" to ("Otorisasi Repool" to "$defUrl?page=pooldet&idsales=6&act=repool"),
            "$defUrl?page=tfkom&aksi=rjc&idsales=7" to ("Otorisasi Reject Request Transfer" to "$defUrl?page=tfkom&idsales=7&act=rjc"),
            "$defUrl?page=kasdetkom&aksi=app&idsales=8" to ("Otorisasi Approval Komisi" to "$defUrl?page=kasdetkom&idsales=8&act=app"),
            "$defUrl?page=kasdetkom&aksi=rjc&idsales=9" to ("Otorisasi Approval Komisi" to "$defUrl?page=kasdetkom&idsales=9&act=rjc")
        )
        for ((link, expected) in actions) {
            activity.tapLink(link)
            idle()
            assertEquals(expected.first, ShadowBiometricPrompt.getCurrentPrompt()!!.title.toString())
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            idle()
            assertEquals(expected.second, activity.lastUrl())
        }
        // Only approve offers the WhatsApp dialog; none of these actions shows one.
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun failedErrorOrUnsupportedAuthenticationToasts() {
        // Called directly on the bridge rather than through a tapped link.
        activity.bridge().fpAuth("Approval")
        idle()
        // A single failed attempt only shows a toast. The session stays open, so the error that
        // follows still reaches the same prompt.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertEquals("Fingerprint tidak dikenali", ShadowToast.getTextOfLatestToast())
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Terkunci")
        idle()
        assertEquals("Error: Terkunci", ShadowToast.getTextOfLatestToast())

        val manager = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        // With biometrics reported as unavailable, fpAuth shows its toast at once, without any
        // idling.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(false)
        activity.bridge().fpAuth("Approval")
        assertEquals("Fingerprint tidak didukung di perangkat ini", ShadowToast.getTextOfLatestToast())
    }
}
