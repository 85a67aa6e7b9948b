package com.evrarel.apptimepro.ui.stats

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ImageUtils
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.ShareUtils
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

class PermissionShareConsumer(private val activity: FragmentActivity, private val fragment: UsageShareFragment) : Consumer<Permission> {

    /**
     * Only the granted case does anything. Both denied branches leave the screen unchanged.
     */
    override fun accept(permission: Permission) {
        if (permission.granted) {
            // Permission is granted
            // take screenshot and share
            val ivShare = fragment.requireView().findViewById<ImageView>(R.id.iv_share)

            // Hidden only while the card is captured. It is restored below whether or not a bitmap
            // was produced.
            ivShare.visibility = View.INVISIBLE

            val cardShare = fragment.requireView().findViewById<ConstraintLayout>(R.id.card_share)

            val cardShareBitmap = convertCardShareToBitmap(cardShare)
            if (cardShareBitmap != null) {
                shareCardBitmap(cardShareBitmap)
            }
            ivShare.visibility = View.VISIBLE
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Denied permission without ask never again
        } else {
            // Denied permission with ask never again
            // Need to go to the settings
        }
    }

    /**
     * Shares card bitmap
     *
     * @param cardShareBitmap card bitmap to share
     */
    private fun shareCardBitmap(cardShareBitmap: Bitmap) {
        ShareUtils.shareBitmap(activity, cardShareBitmap)
    }

    /**
     * Converts card share to bitmap
     *
     * @param cardShare layout to bitmap
     * @return card share bitmap
     */
    private fun convertCardShareToBitmap(cardShare: View): Bitmap? {
        val margin = DisplayUtils.dpToPx(2)

        val bitmap = ImageUtils.view2Bitmap(cardShare)
        // Trims margin pixels from every edge. With a 4px margin, a 200x100 capture becomes
        // 192x92. A card narrower than twice the margin makes createBitmap throw.
        val bitmapCropped = Bitmap.createBitmap(bitmap, margin, margin, bitmap.width - margin * 2, bitmap.height - margin * 2)

        // Rounds the corners of the trimmed image with an 8dp radius.
        return ImageUtils.toRoundCorner(bitmapCropped, DisplayUtils.dpToPx(8).toFloat(), 0f, 0)
    }
}
