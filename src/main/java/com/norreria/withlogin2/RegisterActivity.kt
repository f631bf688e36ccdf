/*
 * Runs a face-registration session for the employee id passed in the launching intent. A button
 * press checks camera permission, binds the back camera's preview and still capture, and starts a
 * loop. Each round saves a JPEG to the external cache, decodes and deletes it, turns the bitmap
 * into an embedding with faceNet, and uploads it as multipart form fields. Only a successful
 * upload increments captureCount, shows the next instruction and schedules the next capture three
 * seconds later, and the fifth success closes the activity. A failed capture, a failed upload or a
 * thrown exception hides the progress bar and shows the button again, which ends the loop.
 */
package com.norreria.withlogin2

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class RegisterActivity : AppCompatActivity() {

    private lateinit var previewView: PreviewView
    lateinit var tvStatus: TextView
    lateinit var btnRegisterFace: Button
    private lateinit var faceNet: FaceNetEmbedder
    private lateinit var godEyeView: FaceOverlayView
    lateinit var progressBar: ProgressBar

    /**
     * Replaced by startCamera each time the camera is bound. captureNextPhoto returns early while
     * it is null, so the first capture must wait for startCamera's onReady callback.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Counts successful uploads in the current session, from 0 up to 5. It also picks the next
     * instruction and supplies the ident value sent with each upload.
     */
    var captureCount = 0

    val TAG = "RegisterActivity"
    /**
     * Five entries, one per capture. Index 0 is shown on the button press, and indexes 1 to 4
     * after uploads 1 to 4 succeed. Index 5 is never read because the fifth success takes the
     * finishing branch instead.
     */
    val instructions = arrayOf(
        "TATAP KAMERA",
        "MIRINGKAN KEPALA SEDIKIT KE KIRI",
        "MIRINGKAN KEPALA SEDIKIT KE KANAN",
        "TUNDUKAN KEPALA SEDIKIT",
        "ANGKAT KEPALA SEDIKIT"
    )

    /**
     * Registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. On grant it starts the camera and the capture loop for
     * the idemp that the button was pressed with; on refusal it shows the button again.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                Log.d(TAG, "Izin kamera diberikan")
                startCamera { captureNextPhoto(intent.getStringExtra("idemp").orEmpty()) }
            } else {
                Log.e(TAG, "Izin kamera ditolak")
                btnRegisterFace.visibility = TextView.VISIBLE
                Toast.makeText(this, "Izin kamera diperlukan", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        previewView = findViewById(R.id.viewFinder)
        tvStatus = findViewById(R.id.tvStatus)
        btnRegisterFace = findViewById(R.id.btnRegisterFace)
        godEyeView = findViewById(R.id.godEyeView)
        progressBar = findViewById(R.id.progressBar)
        faceNet = FaceNetEmbedder(this)

        // Read once here and captured by the click listener, so a missing or empty extra blocks
        // every press until the activity is recreated.
        val idemp = intent.getStringExtra("idemp")

        btnRegisterFace.setOnClickListener {
            if (idemp.isNullOrEmpty()) {
                Toast.makeText(this, "Masukkan ID Employee", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            Log.d(TAG, "Tombol register face ditekan, mulai capture loop")
            val tvMatrix = findViewById<TextView>(R.id.tvMatrixCode)
            tvMatrix.text = instructions[0]
            // Resetting the count and the progress bar lets a new session start cleanly after an
            // earlier one ended in failure and showed the button again.
            captureCount = 0
            progressBar.progress = 0
            progressBar.visibility = ProgressBar.VISIBLE
            startCaptureLoop(idemp)
            btnRegisterFace.visibility = TextView.GONE // sembunyikan tombol selama capture berjalan
            godEyeView.startAnimation()
        }
    }

    /**
     * With permission already granted this binds the camera and takes the first photo. Otherwise
     * it only launches the permission request, and the launcher callback continues the flow.
     */
    private fun startCaptureLoop(idemp: String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            Log.d(TAG, "Izin kamera OK, startCamera dipanggil")
            startCamera {
                captureNextPhoto(idemp)
            }
        } else {
            Log.d(TAG, "Meminta izin kamera")
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * The provider future's listener runs on the main executor, so binding and onReady both run on
     * the UI thread. If binding throws, the exception is only logged and onReady is never called.
     */
    private fun startCamera(onReady: (() -> Unit)? = null) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(previewView.surfaceProvider)
            }
            imageCapture = ImageCapture.Builder().build()
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                Log.d(TAG, "Binding camera ke lifecycle")
                // Clears use cases bound by an earlier call, so repeated sessions can bind preview
                // and capture to this lifecycle again.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
                Log.d(TAG, "Camera siap, panggil callback")
                onReady?.invoke()
            } catch (exc: Exception) {
                Log.e(TAG, "Camera start gagal", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    fun captureNextPhoto(idemp: String) {
        val imageCapture = imageCapture ?: run {
            Log.e(TAG, "imageCapture null, tidak bisa ambil foto")
            return
        }

        // The name has one-second resolution. Captures in a session are separated by the
        // three-second delay plus the upload, so their names differ.
        val photoFile = File(
            externalCacheDir,
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(System.currentTimeMillis()) + ".jpg"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        Log.d(TAG, "Mengambil foto ke-${captureCount + 1}")
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                // A failed capture schedules nothing further, so the loop ends here and the button shows again.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "Gagal capture: ${exc.message}", exc)
                    progressBar.visibility = ProgressBar.GONE
                    btnRegisterFace.visibility = TextView.VISIBLE
                    Toast.makeText(
                        this@RegisterActivity,
                        "Gagal capture: ${exc.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    Log.d(TAG, "Foto tersimpan: ${photoFile.absolutePath}")

                    // The JPEG exists only between saving and decoding; the embedding is computed
                    // from the in-memory bitmap.
                    val bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
                    photoFile.delete()
                    val embedding = faceNet.getFaceEmbedding(bitmap!!)
                    // Produces a bracketed, comma-separated list; for example, elements 0.1 and
                    // -0.2 become "[0.1,-0.2]".
                    val encodingJson = embedding.joinToString(prefix = "[", separator = ",", postfix = "]")
                    Log.d(TAG, "Embedding berhasil dibuat, panggil uploadFace")
                    uploadFace(idemp, encodingJson)
                }
            }
        )
    }

    private fun uploadFace(idemp: String, encoding: String) {
        Log.d(TAG, "Mulai uploadFace untuk $idemp")
        val idempPart = MultipartBody.Part.createFormData("idemp", idemp)
        val encodingPart = MultipartBody.Part.createFormData("encoding", encoding)
        // Built before captureCount is incremented, so the first upload sends ident "0" and the
        // fifth sends "4".
        val identPart = MultipartBody.Part.createFormData("ident", captureCount.toString())

        // The request runs on the IO dispatcher. Every view change is posted back with
        // runOnUiThread, because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.instance.registerFace(idempPart, encodingPart, identPart)
                runOnUiThread {
                    if (response.isSuccessful) {
                        captureCount++
                        progressBar.progress = captureCount
                        tvStatus.text = "Encoding ke-$captureCount berhasil diupload"

                        // Trace: the fourth success makes the count 4, which shows instructions[4]
                        // and schedules one more capture. The fifth success makes it 5, which
                        // takes the else branch and finishes.
                        if (captureCount < 5) {
                            val tvMatrix = findViewById<TextView>(R.id.tvMatrixCode)
                            tvMatrix.text = instructions[captureCount] // Instruksi berdasarkan index
                            // Posting to the main looper keeps the next takePicture call and its
                            // callbacks on the UI thread.
                            Handler(mainLooper).postDelayed({
                                captureNextPhoto(idemp)
                            }, 3000) // Delay 3 detik sebelum capture berikutnya
                        } else {
                            progressBar.visibility = ProgressBar.GONE
                            btnRegisterFace.visibility = TextView.VISIBLE
                            Toast.makeText(this@RegisterActivity, "Registrasi wajah selesai", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    } else {
                        progressBar.visibility = ProgressBar.GONE
                        btnRegisterFace.visibility = TextView.VISIBLE
                        Toast.makeText(
                            this@RegisterActivity,
                            "Upload gagal: ${response.message()}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error uploadFace: ${e.message}", e)
                runOnUiThread {
                    progressBar.visibility = ProgressBar.GONE
                    btnRegisterFace.visibility = TextView.VISIBLE
                    Toast.makeText(this@RegisterActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
