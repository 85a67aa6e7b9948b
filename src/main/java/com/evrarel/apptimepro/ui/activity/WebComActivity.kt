/*
 * Generic web page screen. start packs a title and URL into the intent. onCreate puts the title in
 * the toolbar's text view and loads the URL in a WebView with JavaScript, DOM and database storage
 * on, caching off and a single-column layout. A progress chrome client is attached to this
 * activity.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.util.LogUtil

class WebComActivity : BaseActivity() {
    companion object {
        /**
         * Both values travel as intent extras that onCreate reads back under the same keys.
         */
        fun start(activity: FragmentActivity, title: String, url: String) {
            val intent = Intent(activity, WebComActivity::class.java)
            intent.putExtra("KEY_TITLE", title)
            intent.putExtra("KEY_URL", url)

            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<WebView>(ViewIds.webView).run {
            val webSettings = settings
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            webChromeClient = WebProgressChromeClient(this@WebComActivity)
            webSettings.javaScriptEnabled = true
            // Every load goes to the network and ignores cached copies.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.loadWithOverviewMode = false
            webSettings.builtInZoomControls = false
            // Pages that declare no charset are decoded as gbk.
            webSettings.defaultTextEncodingName = "gbk"
            webSettings.domStorageEnabled = true //Web Storage H5缓存的开关
            webSettings.databaseEnabled = true //数据库存储 API 权限的开关
            // mixedContentMode only exists from API 21, so older devices skip it. A secure page
            // loads nothing over plain http.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }

        val title = intent.getStringExtra("KEY_TITLE")
        // The action bar title is blanked so only the custom title view shows the passed title.
        supportActionBar?.setTitle("")
        findViewById<TextView>(ViewIds.tv_title).text = title

        val url = intent.getStringExtra("KEY_URL")

        LogUtil.log("AppTime web load ======= $url")
        findViewById<WebView>(ViewIds.webView).loadUrl(url)
    }
}
