/*
 * Starts Android share intents for plain text, for a bitmap saved as a PNG file and for a store
 * link to this app. shareApp builds its message and passes it through shareText, which wraps the
 * send intent in a chooser. Each method catches exceptions and hands them to LogUtil.logException
 * rather than throwing, so a failed share returns quietly to the caller.
 */
package com.evrarel.apptimepro.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import java.io.File

class ShareUtils {

    companion object Sharer {
        fun shareText(context: Context, subject: String?, text: String) {
            val sendIntent = Intent()
            sendIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            sendIntent.action = Intent.ACTION_SEND
            // A null subject falls back to the literal "Share".
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "Share")
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            val shareIntent = Intent.createChooser(
                sendIntent,
                TLApp.app.getString(R.string.domo_share_by)
            )
            // The chooser is what gets started. NEW_TASK lets a non-Activity context, such as the
            // application, start it. Assigning flags replaces any set earlier.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                LogUtil.logException(e)
            }
        }

        fun shareBitmap(ctx: Activity, bitmap: Bitmap) {
            try {
                var path = StoragePaths.appDir
                // A millisecond timestamp in the name gives each share its own file in the app
                // directory.
                path = path + File.separator + "appTime" + System.currentTimeMillis() + ".png"
                val file = File(path)
                // If saving fails, nothing is shared and nothing is logged, but the bitmap is
                // still recycled below.
                if (BitmapUtil.saveBitmap(path, bitmap)) {
                    val shareBitmap = Intent(Intent.ACTION_SEND)
                    shareBitmap.putExtra(Intent.EXTRA_SUBJECT, "")
                    shareBitmap.putExtra(Intent.EXTRA_TEXT, AppUtils.getStringById(R.string.share))
                    shareBitmap.type = "image/*"

                    if (AppUtils.isAtLeastNougat) {
                        val contentUri = FileProvider.getUriForFile(
                            TLApp.app,
                            TLApp.app.packageName + ".FileProvider",
                            file
                        )
                        // The grant flags let the receiving app open the content Uri for this
                        // share.
                        shareBitmap.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        shareBitmap.putExtra(Intent.EXTRA_STREAM, contentUri)
                    } else {
                        val contentUri = Uri.fromFile(file)
                        shareBitmap.putExtra(Intent.EXTRA_STREAM, contentUri)
                        shareBitmap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(shareBitmap)
                }
                // The bitmap is recycled whether or not saving succeeded, so the caller must not
                // use it after this call.
                bitmap.recycle()
            } catch (e: Exception) {
                LogUtil.logException(e)
            }

        }

        fun shareApp(context: Context) {
            try {
                val stringBuilder = StringBuilder()
                // Builds a Play Store link for this package on its own line, carrying a referrer
                // query parameter.
                stringBuilder.append("\n")
                    .append("https://play.google.com/store/apps/details?id=")
                    .append(TLApp.app.packageName)
                    .append("&referrer=utm_source%3Dshare")

                val subject = context.getString(R.string.domo_share_message_title)
                // The link is passed as the format argument of the share_app string resource.
                val content = context.getString(R.string.share_app, stringBuilder.toString())
                shareText(context, subject, content)
            } catch (e: Exception) {
                LogUtil.logException(e)
            }

        }
    }
}
