/*
 * Works out a centred square and a two-rectangle path on every size change. onDraw then only
 * paints them: first the translucent black fill, then the green outline.
 */
package com.norreria.withlogin2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Dims the camera preview around a centred square: the frame the QR code is held in. */
class ScannerOverlayView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dimPaint = Paint().apply { color = Color.argb(160, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    private val frame = RectF()
    private val dim = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each side is 70 percent of the shorter view side. A 1080 by 1920 view gives 756, so the
        // frame runs from 162 to 918 across and from 582 to 1338 down.
        val side = minOf(w, h) * 0.7f
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
        // Clearing the path first keeps rectangles from earlier sizes out of it.
        dim.reset()
        // Under EVEN_ODD, the frame rectangle sits inside the full-view rectangle and is covered
        // twice, so it is left unfilled and forms the clear window.
        dim.fillType = Path.FillType.EVEN_ODD
        dim.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        dim.addRect(frame, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(dim, dimPaint)
        canvas.drawRect(frame, framePaint)
    }
}
