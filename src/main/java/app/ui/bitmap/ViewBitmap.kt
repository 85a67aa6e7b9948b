package app.ui.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View

/**
 * Returns null on any failure. A view that is not laid out yet has width or height 0, which makes
 * createBitmap throw.
 */
fun View.toBitmap(): Bitmap? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Uses the current size, so the view must already be measured and laid out.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            draw(canvas)
            bitmap
        } else {
            // Older versions copy the view's drawing cache instead of drawing into a new bitmap
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            isDrawingCacheEnabled = true
            // Copies the cache, because disabling the drawing cache releases it; it is disabled
            // even when the copy fails.
            try {
                Bitmap.createBitmap(getDrawingCache(true))
            } finally {
                isDrawingCacheEnabled = false
            }
        }
    }catch (_: Throwable) { null }
}
