/*
 * Plays an unlock effect: it snapshots this layout into a bitmap, hides the children and draws the
 * snapshot cut into a grid whose cells move, scale, rotate and fade as progress runs from 0 to 1.
 * startAnimation builds the animator and takes the snapshot, the update listener stores progress
 * and invalidates, and dispatchDraw draws the cells. On end or cancel, doOnAnimationEnd runs and
 * then resetState hides the layout and restores the children.
 */
package com.evrarel.applock.modules.lock.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.bitmap.toBitmap
import kotlin.math.ceil

class AnimationLayout: ConstraintLayout {
    companion object {
        /**
         * Used by the end and cancel listeners to reach the private reset.
         */
        fun finishAnimation(layout: AnimationLayout) {
            layout.resetState()
        }

        fun setProgress(layout: AnimationLayout, progress: Float) {
            layout.progress = progress
        }

    }

    private var animator: ValueAnimator? = null
    private var progress: Float = 0f
    /**
     * Zero marks the cell sizes as not yet computed; resetState zeroes it so the next run
     * recomputes them.
     */
    private var cellWidth: Float = 0f
    private var cellHeight: Float = 0f
    private var bitmapCellWidth: Float = 0f
    private var bitmapCellHeight: Float = 0f
    var doOnAnimationEnd: ((AnimationLayout) -> Unit)? = null
    private var bitmap: Bitmap? = null
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val srcRect: Rect = Rect()
    private val dstRect: RectF = RectF()
    private var config = AnimationConfig()

    private val matrix = Matrix()
    private val camera = Camera()

    constructor(context: Context) : super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {}
    /**
     * Detaches every animator listener, including the one passed to startAnimation.
     */
    private fun resetState() {
        visibility = View.GONE
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        cellWidth = 0f
        showChildren()
    }

    fun showChildren() {
        for (i in 0 until childCount) {
            getChildAt(i)?.visibility = View.VISIBLE
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        try {
            // A null animator passes this check, but bitmap is then still null, so nothing is
            // drawn before the first run.
            if (animator?.isRunning == false) return

            val bm = bitmap ?: return

            // A width of 1000 with 3 columns gives cellWidth ceil(333.3) = 334, so the grid may
            // reach slightly past the view's edge.
            if (cellWidth == 0f) {
                cellWidth = ceil(width.toDouble() / config.columns).toFloat()
                cellHeight = ceil(height.toDouble() / config.rows).toFloat()
                bitmapCellWidth = bm.width.toFloat() / config.columns
                bitmapCellHeight = bm.height.toFloat() / config.rows
            }

            // Each layer is one grid cell of the snapshot, moved, scaled, rotated and faded by progress
            for (layer in config.layers) {
                // Cells are numbered row by row: with 3 columns, index 7 is row 2, column 1.
                val y = layer.index / config.columns
                val x = layer.index % config.columns

                val xf1 = x.toFloat()
                val yf1 = y.toFloat()
                val xf2 = xf1 + 1f
                val yf2 = yf1 + 1f

                // Neighbouring cells truncate the same shared edge, so source cells neither
                // overlap nor leave gaps.
                srcRect.left = (xf1 * bitmapCellWidth).toInt()
                srcRect.top = (yf1 * bitmapCellHeight).toInt()
                srcRect.right = (xf2 * bitmapCellWidth).toInt()
                srcRect.bottom = (yf2 * bitmapCellHeight).toInt()
                dstRect.left = xf1 * cellWidth
                dstRect.top = yf1 * cellHeight
                dstRect.right = xf2 * cellWidth
                dstRect.bottom = yf2 * cellHeight

                // With 30 frames and position 6, a cell waits until progress 0.2 and is drawn
                // unchanged and opaque before then.
                val startProgress = layer.position.toFloat() / config.frameCount
                if (progress <= startProgress) {
                    paint.alpha = 255
                    canvas.drawBitmap(bm, srcRect, dstRect, paint)
                    continue
                }

                // Rescales the rest of the run to 0..1 for this cell: at progress 0.6 with start
                // 0.2, v = 0.4 / 0.8 = 0.5.
                val v = (progress - startProgress) / (1 - startProgress)

                // Offsets are in units of the layer's own size: a change of 50 with layer width
                // 100 moves the cell half a cell width at v = 1.
                val dx = (layer.endX - layer.startX)/layer.width*cellWidth*v
                val dy = (layer.endY - layer.startY)/layer.height*cellHeight*v
                val dsx = layer.scaleStartX + (layer.endScaleX - layer.scaleStartX)*v
                val dsy = layer.scaleStartY + (layer.endScaleY - layer.scaleStartY)*v
                val drx = layer.startRotationX + (layer.endRotationX - layer.startRotationX)*v
                val dry = layer.startRotationY + (layer.endRotationY - layer.startRotationY)*v
                val drz = layer.startRotationZ + (layer.endRotationZ - layer.startRotationZ)*v
                val da = layer.startAlpha + (layer.endAlpha - layer.startAlpha)*v

                // The cell is scaled about its moved centre.
                val centerX = dstRect.centerX() + dx
                val centerY = dstRect.centerY() + dy
                val newWidth = cellWidth*dsx
                val newHeight = cellHeight*dsy
                dstRect.left = centerX - newWidth*0.5f
                dstRect.top = centerY - newHeight*0.5f
                dstRect.right = centerX + newWidth*0.5f
                dstRect.bottom = centerY + newHeight*0.5f
                // Alpha is multiplied by 255 and truncated, so 0.5 gives 127.
                paint.alpha = (da*255f).toInt()

                canvas.apply {
                    save()
                    // Camera rotation pivots on the origin, so the translate pair turns the cell
                    // about its own centre; camera save and restore stop rotations from piling up
                    // across layers.
                    camera.apply {
                        save()
                        rotate(drx, dry, drz)
                        matrix.reset()
                        getMatrix(matrix)
                        restore()
                        matrix.preTranslate(-centerX, -centerY)
                        matrix.postTranslate(centerX, centerY)
                    }
                    concat(matrix)
                    drawBitmap(bm, srcRect, dstRect, paint)
                    restore()
                }
            }
        }catch (_: Throwable) {}
    }

    fun startAnimation(isLandscape: Boolean, listener: Animator.AnimatorListener?) {
        if (animator?.isRunning == true) return

        config = AnimationLoader.loadRandomConfig(context, isLandscape)
        // A duration of 0, as left when loading failed before reading it, falls back to 600 ms.
        val interval = if (config.duration == 0L) 600L else config.duration
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Added first, so the caller's listener is notified before the layout's own end and
            // cancel listeners.
            listener?.let { addListener(it) }

            duration = interval
            interpolator = config.createInterpolator()
            addListener(AnimationEndListener(this@AnimationLayout))
            addListener(AnimationCancelListener(this@AnimationLayout))
            addUpdateListener(AnimationUpdateListener(this@AnimationLayout))
        }

        // Taken before the children are hidden; on failure the callback runs and the layout resets
        // without the animator ever starting.
        bitmap = toBitmap()
        if (bitmap == null) {
            doOnAnimationEnd?.invoke(this)
            resetState()
            return
        }
        hideChildren()
        setBackgroundColor(Color.TRANSPARENT)
        animator?.start()
    }

    fun hideChildren() {
        for (i in 0 until childCount) {
            getChildAt(i)?.visibility = View.GONE
        }
    }
}
