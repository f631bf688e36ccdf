/*
 * Asks for the camera permission if it is missing, then binds a back-camera preview and an image
 * analysis stream to this activity's lifecycle. Every frame goes to analyze on one background
 * thread, which passes the Y plane to a ZXing reader limited to QR codes. A frame with no code is
 * dropped silently. The first frame that decodes posts its text to the UI thread, where
 * returnResult stores it once and finishes. After every attempt the reader is reset and the frame
 * closed, so the next frame can come in.
 */
package com.norreria.withlogin2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.norreria.withlogin2.databinding.ActivityBarcodeScanner2Binding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reads a QR code from the camera: the first text decoded goes back as RESULT_OK in "QR_RES";
 * leaving without one gives RESULT_CANCELED.
 */
class BarcodeScanner2 : AppCompatActivity() {
    private lateinit var binding: ActivityBarcodeScanner2Binding
    /**
     * With a single thread, the stateful reader only ever works on one frame at a time. onDestroy
     * shuts this thread down.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * With QR_CODE as the only hinted format, decodeWithState tries no other barcode types.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    /**
     * Read and set only on the UI thread. Several frames can decode before finish() takes effect,
     * and this flag keeps the result from being set more than once.
     */
    private var decoded = false

    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                startCamera()
            } else {
                // Without the camera there is nothing to scan. The activity closes with no result
                // set, so the caller gets RESULT_CANCELED.
                Toast.makeText(this, "Izin kamera diperlukan", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBarcodeScanner2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(binding.previewView.surfaceProvider)
            }
            // KEEP_ONLY_LATEST drops frames that arrive while analyze is busy, so decoding never
            // builds up a backlog behind the preview.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .apply { setAnalyzer(analysisExecutor, ::analyze) }
            try {
                // Releases use cases bound earlier, so only this preview and this analysis stay
                // bound to the lifecycle.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (exc: Exception) {
                Log.e("BarcodeScanner2", "Camera start gagal", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /** Runs on the analysis thread: decodes the frame's luminance (Y) plane. */
    private fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            // Passing rowStride as the data width lets the source skip the padding at the end of
            // each row, while the crop stays image.width wide. For example, with width 640 and
            // rowStride 704, the first 640 of every 704 bytes are read.
            val data = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            // When no code is found this throws NotFoundException, which the catch below ignores.
            val text = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
            runOnUiThread { returnResult(text) }
        } catch (e: NotFoundException) {
            // No QR code in this frame: wait for the next one.
        } finally {
            // reset clears state this frame left in the reader. close() gives the frame back to
            // CameraX, which delivers the next frame only after that.
            reader.reset()
            image.close()
        }
    }

    private fun returnResult(text: String) {
        if (decoded) return
        decoded = true
        setResult(Activity.RESULT_OK, Intent().putExtra("QR_RES", text))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the analysis thread end once its queued work is done.
        analysisExecutor.shutdown()
    }
}
