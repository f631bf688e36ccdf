/*
 * Drives RegisterActivity end to end. Each test opens it through the bridge's registrasi call on a
 * live MainActivity, with camera permission granted in init, and one MockWebServer shared by the
 * whole class receives the face uploads. The tests cover five uploads with ident 0 to 4, plus the
 * instruction and progress after each one; a refused upload and a failed capture; the permission
 * request on press; an empty employee id; and how the embedder scales and normalises a photo.
 */
package com.norreria.withlogin2

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInCamera
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FaceRegistrationTest {
    companion object {
        /** RetrofitClient builds its service once per class loader, so one face server serves every test here. */
        val faceServer = MockWebServer().apply { start() }
            .also { RetrofitClient.BASE_URL = it.url("/android/mkt2/absen_face/").toString() }
    }

    /**
     * Property initialisers run in declaration order, so this launch happens before the camera
     * grant in init.
     */
    private val activity = launchMain(FakeCompanyServer()).apply { firstPage() }

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * Replaces the dispatcher for every later request: each upload gets this status code and a
     * body that echoes it.
     */
    private fun answerUploads(code: Int) {
        faceServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setResponseCode(code).setBody("""{"status":"$code"}""")
        }
    }

    private fun openRegister(idemp: String): Pair<android.content.Intent, RegisterActivity> {
        // registrasi starts RegisterActivity with the id in the idemp extra. That intent is then
        // built into a fully set-up activity.
        activity.bridge().registrasi(idemp)
        val intent = activity.started(RegisterActivity::class.java)
        return intent to Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
    }

    /**
     * Reads a multipart field's value: the name line, any further header lines, a blank line, then
     * the value up to the line end. For the first upload, field(body, "ident") returns "0".
     */
    private fun field(body: String, name: String) =
        Regex("name=\"$name\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").find(body)!!.groupValues[1]

    @Test
    fun pressUploadsFiveEncodingsThenMainRunsOpt2() {
        answerUploads(200)
        val (intent, register) = openRegister("E7")
        assertEquals("E7", intent.getStringExtra("idemp"))
        val instruction = register.findViewById<TextView>(R.id.tvMatrixCode)
        // The shared server's count carries over from earlier tests, so uploads are counted from
        // this baseline.
        val requestsBefore = faceServer.requestCount
        register.btnRegisterFace.performClick()
        assertEquals("TATAP KAMERA", instruction.text.toString())

        val encodings = mutableSetOf<String>()
        for (ident in 0..4) {
            // Upload n has arrived once the count passes the baseline by n + 1.
            idleUntil("upload $ident") { faceServer.requestCount > requestsBefore + ident }
            val body = faceServer.takeRequest(1, TimeUnit.SECONDS)!!.apply {
                assertEquals("/android/mkt2/absen_face/register_face.php", path)
            }.body.readUtf8()
            assertEquals("E7", field(body, "idemp"))
            assertEquals("$ident", field(body, "ident"))
            encodings += field(body, "encoding").also {
                // The encoding travels as a bracketed, comma-separated list and must parse to
                // exactly 128 floats.
                assertEquals(FaceNetEmbedder.EMBEDDING_SIZE, it.removeSurrounding("[", "]").split(",").map(String::toFloat).size)
            }
            idleUntil("progress $ident") { register.progressBar.progress == ident + 1 }
            // After upload n the instruction moves to entry n + 1. The last upload has no next
            // entry to check.
            if (ident < 4) assertEquals(register.instructions[ident + 1], instruction.text.toString())
            // Moves the main looper's clock forward 3 seconds, so delayed work scheduled after
            // this upload can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        // Five distinct strings show that every capture produced a different encoding.
        assertEquals(5, encodings.size)
        idleUntil { register.isFinishing }

        // Hands the register activity's result code back to MainActivity, which answers by running
        // the opt(2) script.
        shadowOf(activity).receiveResult(intent, shadowOf(register).resultCode, null)
        assertEquals("javascript:opt(2)", activity.lastUrl())
    }

    @Test
    fun refusedUploadOrFailedCaptureToastsAndShowsTheButtonAgain() {
        answerUploads(500)
        val register = openRegister("E7").second
        register.btnRegisterFace.performClick()
        // The button stays hidden while a capture and upload are in progress.
        assertEquals(View.GONE, register.btnRegisterFace.visibility)
        idleUntil("refusal") { register.btnRegisterFace.visibility == View.VISIBLE }
        assertEquals("Upload gagal: Server Error", ShadowToast.getTextOfLatestToast())
        // A refused first upload leaves captureCount at 0.
        assertEquals(0, register.captureCount)
        assertEquals("0", field(faceServer.takeRequest().body.readUtf8(), "ident"))

        // On the next press the capture itself fails, and the toast carries the camera's message.
        StandInCamera.failNextCapture()
        register.btnRegisterFace.performClick()
        idleUntil("capture error") { register.btnRegisterFace.visibility == View.VISIBLE }
        assertEquals("Gagal capture: Camera is closed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraPermissionAskedOnPressThenCapturesOnGrant() {
        answerUploads(500) // ends the loop after the first upload, so that no capture outlives the test
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.denyPermissions(Manifest.permission.CAMERA)
        val register = openRegister("E7").second
        // Answers the last permission request the activity made, with the given result.
        fun answer(result: Int) {
            val asked = shadowOf(register).lastRequestedPermission
            register.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
        }
        register.btnRegisterFace.performClick()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(View.VISIBLE, register.btnRegisterFace.visibility)
        assertEquals("Izin kamera diperlukan", ShadowToast.getTextOfLatestToast())

        register.btnRegisterFace.performClick()
        // The grant goes into the app's permission state as well as the callback, so the camera
        // can actually start.
        app.grantPermissions(Manifest.permission.CAMERA)
        answer(PackageManager.PERMISSION_GRANTED)
        idleUntil("first upload") { register.btnRegisterFace.visibility == View.VISIBLE }
        assertEquals("0", field(faceServer.takeRequest().body.readUtf8(), "ident"))
    }

    @Test
    fun emptyIdempAsksForIt() {
        // An empty id stops the press with a toast and leaves the button shown.
        val register = openRegister("").second
        register.btnRegisterFace.performClick()
        assertEquals("Masukkan ID Employee", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, register.btnRegisterFace.visibility)
    }

    @Test
    fun embeddingScalesAndNormalisesThePhoto() {
        // Top half white, bottom half black; the stand-in model averages the input in 128 row-ordered slices.
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.BLACK) }.drawRect(0f, 0f, 40f, 20f, android.graphics.Paint().apply { color = Color.WHITE })
        val embedding = FaceNetEmbedder(RuntimeEnvironment.getApplication()).getFaceEmbedding(photo)
        assertEquals(128, embedding.size)
        // The first slice is pure white, (255 − 127.5) / 128 on every channel. The last slice is
        // pure black, the negative of that.
        assertEquals(127.5f / 128f, embedding[0], 1e-6f)
        assertEquals(-127.5f / 128f, embedding[127], 1e-6f)
        // createScaledBitmap filters, so slices near the middle can blend the two halves. Slices 0
        // to 60 stay inside the white top half.
        assertTrue(embedding.slice(0..60).all { it == embedding[0] })
    }
}
