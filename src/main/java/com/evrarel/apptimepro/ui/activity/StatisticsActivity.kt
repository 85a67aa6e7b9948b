/*
 * Screen showing one app's usage statistics in two swipeable tabs, duration and frequency, each a
 * UsageShareFragment given the package name and a usage type. The package name comes from the
 * launching intent, and without it the activity closes. initView wires the toolbar, title, pager
 * and tab layout. Each page change moves a custom indicator and logs a tab event. Selecting the
 * second page also asks its fragment to create its ad view.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.LogUtil
import com.evrarel.apptimepro.ui.stats.UsageShareFragment
import com.google.android.material.tabs.TabLayout

class StatisticsActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Replaced on every initView call, so a new intent also gets a new adapter.
     */
    private var pagerAdapter: StatisticsPagerAdapter? = null

    /**
     * Lets the inner adapter read the private package name when it first creates each fragment.
     */
    val statsPackageName: String
        get() = packageName

    /**
     * One interpolator shared by every indicator slide, which overshoots slightly before settling.
     */
    private val interpolator = OvershootInterpolator()
    private var packageName: String = ""

    /**
     * Slides the tab indicator under the tab at position. For example, on a 1080 px screen at
     * density 3: 540 px per tab, offset (540 - 360) / 2 = 90, so tab 0 is at 90 and tab 1 at 630.
     */
    fun moveIndicator(position: Int) {
        val tabWidth = DisplayUtils.screenWidth / 2
        val offset = (tabWidth - DisplayUtils.dpToPx(60 * 2)) / 2
        val indicatorX = position * tabWidth + offset

        findViewById<View>(ViewIds.tab_index).run {
            // Any slide still running is cancelled so the new one starts from the indicator's
            // current position.
            animate().cancel()
            animate().setInterpolator(interpolator).translationX(indicatorX.toFloat()).start()
        }

        // Page 0 logs the time-tab event; any other page logs the count-tab event.
        AppUtils.logEvent(this, if (position == 0) "tab_time_click" else "tab_num_click")
    }

    /**
     * Called from onCreate and again from onNewIntent, so each call sets up the toolbar and the
     * pager from scratch.
     */
    private fun initView() {
        LogUtil.log("initView  ===== ")
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title uses the app's label, or the package name if the label is null. If no app info
        // comes back, the title view is left as it was.
        com.blankj.utilcode.util.AppUtils.getAppInfo(packageName)?.let {
            val appName = it.name ?: packageName
            findViewById<TextView>(ViewIds.tv_title).text = getString(R.string.title_statistics, appName)
        }
        // An empty action bar title leaves only the custom title view visible.
        supportActionBar?.setTitle("")

        pagerAdapter = StatisticsPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(ViewIds.statistics_view_pager).adapter = pagerAdapter
        findViewById<ViewPager>(ViewIds.statistics_view_pager).addOnPageChangeListener(this)
        // A limit of 2 covers both pages, so neither fragment is torn down while swiping.
        findViewById<ViewPager>(ViewIds.statistics_view_pager).offscreenPageLimit = 2
        findViewById<TabLayout>(ViewIds.tablayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.statistics_view_pager))
        moveIndicator(0)

        findViewById<ViewPager>(ViewIds.statistics_view_pager).postDelayed(StatisticsPageResetTask(this), 500)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Only page 1 asks its fragment for the ad view, and only while that fragment is attached; the
     * indicator moves for every page.
     */
    override fun onPageSelected(position: Int) {
        if (position == 1) {
            // If the adapter has not yet created this page, the lookup gives null and the type
            // check skips it.
            val f = pagerAdapter?.fragments?.get(position)
            if (f is UsageShareFragment && f.isAdded) {
                f.createAdView()
            }
        }
        moveIndicator(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Null is passed instead of the saved state, so fragments from an earlier instance are not
        // restored and the adapter builds new ones.
        super.onCreate(null)
        pagerAdapter = null
        setContentView(R.layout.activity_statistics)

        // A missing or empty extra closes the screen before any view setup or logging.
        packageName = intent?.getStringExtra("KEY_PACKAGENAME") ?: ""
        if (packageName.isEmpty()) {
            finish()
            return
        }

        initView()
        AppUtils.logEvent(this, "app_statistics_click")
    }

    /**
     * Reuses this instance for another app. The intent is stored so later getIntent calls see it,
     * and the views are set up again for the new package.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        setIntent(intent)
        packageName = intent?.getStringExtra("KEY_PACKAGENAME") ?: ""
        if (packageName.isEmpty()) {
            finish()
            return
        }

        initView()
    }

    /**
     * Creates each page's fragment once and keeps it by position in fragments, which
     * onPageSelected also reads.
     */
    inner class StatisticsPagerAdapter(fm: FragmentManager)
        : FragmentPagerAdapter(fm) {
        val fragments = HashMap<Int, Fragment>()

        override fun getPageTitle(position: Int): CharSequence? {
            // Every position other than 0 gets the frequency title.
            val titleStrId = when (position) {
                0 -> R.string.tab_duration
                else -> R.string.tab_frequency
            }
            return getString(titleStrId)
        }

        override fun getItem(position: Int): Fragment {
            if (position == 0 && fragments[0] == null) {
                val f = UsageShareFragment()
                val bundle = Bundle()
                bundle.putString("KEY_PACKAGENAME", statsPackageName)
                bundle.putInt("KEY_USAGE_TYPE", 4)
                f.arguments = bundle
                fragments[0] = f
            } else if (position == 1 && fragments[1] == null) {
                val f = UsageShareFragment()
                val bundle = Bundle()
                bundle.putString("KEY_PACKAGENAME", statsPackageName)
                bundle.putInt("KEY_USAGE_TYPE", 5)
                f.arguments = bundle
                fragments[1] = f
            }
            // Only positions 0 and 1 have entries, so any other position would make the !! throw;
            // getCount keeps positions to those two.
            return fragments[position]!!
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
