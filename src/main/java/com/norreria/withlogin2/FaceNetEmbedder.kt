/*
 * Loads the model from assets into a direct buffer and builds one interpreter per instance.
 * getFaceEmbedding scales the bitmap to 160 by 160, writes it as interleaved RGB floats, runs the
 * model and returns the single 128-float output row.
 */
package com.norreria.withlogin2

import android.content.Context
import android.graphics.Bitmap
import org.tensorflow.lite.InterpreterApi
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Turns a face photo into its FaceNet embedding with the TensorFlow Lite model in assets. */
class FaceNetEmbedder(context: Context) {
    private val interpreter: InterpreterApi = InterpreterApi.create(
        context.assets.open(MODEL_FILE).use { model ->
            val bytes = model.readBytes()
            ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes)
        },
        InterpreterApi.Options()
    )

    fun getFaceEmbedding(bitmap: Bitmap): FloatArray {
        val output = Array(1) { FloatArray(EMBEDDING_SIZE) }
        interpreter.run(toInput(bitmap), output)
        return output[0]
    }

    /** Scales to the model's input and maps each RGB channel from 0..255 to about -1..1. */
    private fun toInput(bitmap: Bitmap): ByteBuffer {
        val scaled = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, true)
        val pixels = IntArray(INPUT_SIZE * INPUT_SIZE)
        scaled.getPixels(pixels, 0, INPUT_SIZE, 0, 0, INPUT_SIZE, INPUT_SIZE)
        // Four bytes per float and three channels per pixel: 160 × 160 × 12 = 307,200 bytes.
        val input = ByteBuffer.allocateDirect(4 * 3 * pixels.size).order(ByteOrder.nativeOrder())
        for (pixel in pixels) {
            // A channel value of 255 gives (255 − 127.5) / 128 ≈ 0.996, and 0 gives ≈ −0.996.
            input.putFloat(((pixel shr 16 and 0xFF) - 127.5f) / 128f)
            input.putFloat(((pixel shr 8 and 0xFF) - 127.5f) / 128f)
            input.putFloat(((pixel and 0xFF) - 127.5f) / 128f)
        }
        // Moves the position back to 0, so the interpreter reads from the first float rather than
        // from the end.
        input.rewind()
        return input
    }

    companion object {
        const val MODEL_FILE = "facenet.tflite"
        const val INPUT_SIZE = 160
        const val EMBEDDING_SIZE = 128
    }
}
