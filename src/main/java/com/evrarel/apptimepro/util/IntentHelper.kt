/*
 * Starts activities outside the app: a store page for a package, and a mail draft. Both go through
 * start, which adds the new-task flag and logs, rather than throws, when the start fails.
 */
package com.evrarel.apptimepro.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    private const val MESSENGER_PACKAGE = "com.facebook.orca"

    /**
     * Passes a fixed package name to rateApp, so this opens that app's store page.
     */
    fun downloadMessenger(context: Context) = rateApp(context, MESSENGER_PACKAGE)

    /**
     * Opens the store page of the package, in the store app when one is installed, else in the
     * browser.
     */
    fun rateApp(context: Context, packageName: String) {
        // resolveActivity returns null when no installed app handles this URI, and then the web
        // page is used instead.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        val intent = if (market.resolveActivity(context.packageManager) != null) market
        else Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        start(context, intent)
    }

    fun contactUs(context: Context, content: String?) {
        // The bare mailto: URI leaves the recipient empty, and the subject is the app's label.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.applicationInfo.loadLabel(context.packageManager).toString())
        if (content != null) intent.putExtra(Intent.EXTRA_TEXT, content)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        // The new-task flag lets a context that is not an activity, such as the application, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}
