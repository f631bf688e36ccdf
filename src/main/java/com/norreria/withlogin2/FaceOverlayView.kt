/*
 * Draws an oval whose bounds are recomputed from the view's size, and a horizontal line inside it
 * once animation starts. startAnimation moves scan from 0 to 1 and back, forever. Each update
 * invalidates the view, so onDraw places the line at that fraction of the oval's height.
 */
package com.norreria.withlogin2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The oval the face is held in over the preview; startAnimation() sweeps a scan line through it. */
class FaceOverlayView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val ovalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    private val linePaint = Paint().apply {
        color = Color.CYAN
        strokeWidth = 4f
    }
    private val oval = RectF()
    /**
     * Stays negative until startAnimation runs, which keeps onDraw from drawing the line.
     */
    private var scan = -1f
    private var animator: ValueAnimator? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The oval spans 15 to 85 percent of the width and 20 to 70 percent of the height. A 1000
        // by 2000 view gives left 150, top 400, right 850, bottom 1400.
        oval.set(w * 0.15f, h * 0.2f, w * 0.85f, h * 0.7f)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(oval, ovalPaint)
        if (scan >= 0f) {
            val y = oval.top + oval.height() * scan
            canvas.drawLine(oval.left, y, oval.right, y, linePaint)
        }
    }

    fun startAnimation() {
        // Cancelling the old animator first stops two animators from driving scan after repeated
        // calls.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                scan = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
