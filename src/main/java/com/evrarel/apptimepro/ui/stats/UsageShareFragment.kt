/*
 * Shows one app's usage as a daily, weekly and monthly page of a three-page pager, with a
 * shareable picture and caption; usageType 4 means usage time and any other value means launch
 * counts. onCreate reads the package name and type from the arguments. For the time type the view
 * builds itself in onViewCreated; for counts it waits for a direct createAdView call. createAdView
 * wires the pager and buttons, then loadUsageData reads the package's monthly records into total
 * and per-day fields. onPageSelected later reads those fields to set the caption and hands a map
 * to the child page that SharePagerAdapter keeps in its fragments map.
 */
package com.evrarel.apptimepro.ui.stats

import android.Manifest
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.MonthlyUseTimeAndCountBean
import com.evrarel.apptimepro.modul.ads.NativeAdView
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.evrarel.apptimepro.util.AppUtils.getColorById
import com.evrarel.apptimepro.util.AppUtils.logEvent
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_usage.*

class UsageShareFragment : UsageAdFragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    // Label used in every caption, resolved from packageName in onCreate.
    private var appName: String = ""
    // The day, week and month totals below are filled by loadUsageData. The time totals hold
    // values after the 1..999 to 1000 raise, and the week and month totals cover only days up to
    // today.
    private var dayTime: Long = 0L
    private var dayCount: Long = 0L
    private var weekTime: Long = 0L
    private var weekCount: Long = 0L
    private var monthTime: Long = 0L
    private var monthCount: Long = 0L
    private var pagerAdapter: SharePagerAdapter? = null
    private var shareDescriptions: Array<String>? = null
    // Page last reported by onPageSelected (0 day, 1 week, 2 month), used to name the share event.
    private var currentTab = 0
    private var initialized = false
    // Pictures for ordinary days; setupViews swaps in its own holiday set between late December
    // and early January.
    private var shareIcons = arrayOf(
        R.drawable.share_01_man,
        R.drawable.share_04_winter,
        R.drawable.share_05_hot_air_balloon,
        R.drawable.share_06_beach,
        R.drawable.share_07_house,
        R.drawable.share_08_camel
    )

    // Per-day values for the recent week, keyed by the yyyyMMdd date as an Int, so keys sort in
    // date order even across a month change.
    private val weekCounts = HashMap<Int, Long>()
    private val weekTimes = HashMap<Int, Long>()
    // Per-day values for the current month, keyed by day of month from 1 to the month's day count.
    private var monthCountsCurrent = HashMap<Int, Long>()
    private var monthTimesCurrent = HashMap<Int, Long>()
    // Current-month record found by loadUsageData; the monthly child pages only get data when this
    // is non-null.
    private var selectedRecord: MonthlyUseTimeAndCountBean? = null

    // Set in onCreate for the time type only; onViewCreated then runs createAdView itself.
    private var shouldInit = false
    // Empty when the arguments carry no package name.
    private var packageName = ""
    // 4: usage time, 5: launch counts
    private var usageType = 4

    // Reads every monthly record of packageName and derives all totals and per-day maps in one
    // pass. It also writes today's caption when the pager is already on the day page. It runs
    // after setupViews, so view_pager and tv_share_des exist.
    private fun loadUsageData() {
        val monthRecords = DbManager.usageDao.findByPackage(packageName)

        // Each entry is an eight-digit yyyyMMdd string, cut below into year (0..4), month (4..6)
        // and day (6..8).
        val weekDates = DateUtils.getRecentWeekDates()
        for (dateStr in weekDates) {
            // Zero-filled first so a day with no record still appears with 0 in the weekly maps.
            weekCounts[dateStr.toInt()] = 0L
            weekTimes[dateStr.toInt()] = 0L
        }

        // Every day of the current month gets a 0 entry before the records are read, so days
        // without data still have a key.
        val max = DateUtils.currentMonthDayCount
        for (date in 1..max) {
            monthCountsCurrent[date] = 0L
            monthTimesCurrent[date] = 0L
        }

        // 获取一周的数据
        for (bean in monthRecords) {
            for (dateStr in weekDates) {
                // A week can span two months, so each date is matched against the record of its
                // own year and month. A day missing from that record becomes 0 through the elvis.
                if (bean.year == dateStr.substring(0, 4).toInt()
                    && bean.month == dateStr.substring(4, 6).toInt()
                ) {
                    weekCounts[dateStr.toInt()] =
                        bean.everydayUseCount[dateStr.substring(6, 8).toInt()] ?: 0L
                    weekTimes[dateStr.toInt()] =
                        bean.everydayUseTime[dateStr.substring(6, 8).toInt()] ?: 0L
                }
            }

            // Only the record for the current year and month supplies today's values and the month
            // maps.
            if (bean.year == DateUtils.getYear() && bean.month == DateUtils.getMonth()) {

                for ((key, value) in bean.everydayUseTime) {
                    if (key == DateUtils.getDayOfMonth()) {
                        dayTime = value

                        // A nonzero time under 1000 is raised to 1000, so 250 becomes 1000 while 0
                        // stays 0. The same raise is applied to each day of the week and month
                        // totals.
                        if (dayTime in 1..999) {
                            dayTime = 1000
                        }

                        // The caption is only rewritten when the pager is on the day page and the
                        // type matches, since the other pages show week or month text.
                        view_pager?.let { viewPager ->
                            if (viewPager.currentItem == 0 && usageType == 4) {
                                tv_share_des.text = getString(
                                    R.string.share_time_daily,
                                    appName,
                                    DurationFormatter.formatDuration(dayTime)
                                )
                            }
                        }
                    }
                }

                for ((key, value) in bean.everydayUseCount) {
                    if (key == DateUtils.getDayOfMonth()) {
                        dayCount = value
                        view_pager?.let { viewPager ->
                            if (viewPager.currentItem == 0 && usageType == 5) {
                                // Only more than one launch picks the plural string, so both 0 and
                                // 1 use share_count_daily.
                                tv_share_des.text =
                                    getString(
                                        if (dayCount > 1) R.string.share_counts_daily else R.string.share_count_daily,
                                        appName,
                                        dayCount.toString()
                                    )
                            }
                        }
                    }
                }

                // Also acts as the "current month found" flag checked by onPageSelected.
                selectedRecord = bean

            }
        }

        // Keys are yyyyMMdd numbers; days after today are left out of the week totals, while
        // days of the previous month in this week count.
        weekCount = 0
        weekTime = 0
        weekCounts.onEach {
            if (it.key > DateUtils.formatDate().toInt()) {
                return@onEach
            }

            weekCount = weekCount.plus(it.value)
        }

        // Each day is raised before the future-day check and the sum, but weekTimes itself keeps
        // the raw values that go to the weekly page.
        weekTimes.onEach {

            var value = it.value
            if (value in 1..999){
                value = 1000
            }

            if (it.key > DateUtils.formatDate().toInt()) {
                return@onEach
            }

            weekTime = weekTime.plus(value)
        }

        monthCount = 0
        monthTime = 0
        // Month totals count only days up to today, while the per-day maps take every day in the
        // record, later days included.
        monthRecords.forEach {
            if (it.month == DateUtils.getMonth() && it.year == DateUtils.getYear()) {
                it.everydayUseTime.onEach {

                    var value = it.value
                    if (value in 1..999){
                        value = 1000
                    }

                    if (it.key <= DateUtils.getDayOfMonth()) {
                        monthTime += value
                    }

                    // The map gets the raw value, not the raised one that went into monthTime.
                    monthTimesCurrent[it.key] = it.value
                }
                it.everydayUseCount.onEach {
                    if (it.key <= DateUtils.getDayOfMonth())
                        monthCount += it.value
                    monthCountsCurrent[it.key] = it.value
                }
            }

        }

    }

    // Wires the pager, the six click targets and the pictures. It logs the day page view here
    // because the pager opens on page 0 and ViewPager reports no selection for its first page.
    private fun setupViews() {
        pagerAdapter = SharePagerAdapter(childFragmentManager)
        // With three pages, a limit of 2 keeps all of them attached from any position.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = pagerAdapter
        view_pager.addOnPageChangeListener(this)

        iv_pre.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_day.setOnClickListener(this)
        tv_week.setOnClickListener(this)
        tv_month.setOnClickListener(this)

        shareDescriptions = resources.getStringArray(R.array.share_des)
        showShareDes()

        // New Year's Day always shows the new-year picture. 24 December to 4 January picks at
        // random from three holiday pictures, and any other day picks from shareIcons.
        if (DateUtils.getDayOfMonth() == 1 && DateUtils.getMonth() == 1) {
            iv_share_pic.setImageResource(R.drawable.share_03_new_year)
        } else if (DateUtils.getMonth() == 12 && DateUtils.getDayOfMonth() >= 24 ||
            DateUtils.getDayOfMonth() <= 4 && DateUtils.getMonth() == 1
        ) {
            val sharePics = arrayOf(
                R.drawable.share_02_christmas,
                R.drawable.share_03_new_year,
                R.drawable.share_04_winter
            )

            iv_share_pic.setImageResource(sharePics.random())
        } else {
            iv_share_pic.setImageResource(shareIcons.random())
        }

        if (usageType == 4) {
            logEvent(this, "day_time_pv")
        } else {
            logEvent(this, "day_num_pv")
        }
    }

    // Picks a random caption for the picture; it does nothing before setupViews has loaded the
    // array.
    private fun showShareDes() {
        if (shareDescriptions == null) return
        tv_share_pic_des.text = shareDescriptions!!.random()
    }

    // The initialized flag makes this run once per view. setupViews must come before loadUsageData,
    // because loading writes to tv_share_des and reads view_pager, which the adapter wires up in
    // setupViews.
    fun createAdView() {

        if (initialized) return
        initialized = true

        setupViews()
        loadUsageData()
    }

    // The arrows step one page within 0..2 and the three labels jump straight to their page. Each
    // change reaches onPageSelected, which restyles the controls and updates the caption.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pre -> {
                val position = view_pager.currentItem - 1
                if (position >= 0) {
                    view_pager.currentItem = position
                }
            }

            R.id.iv_next -> {
                val position = view_pager.currentItem + 1
                if (position <= 2) {
                    view_pager.currentItem = position
                }
            }

            R.id.tv_day -> {
                val position = view_pager.currentItem
                if (position != 0) {
                    view_pager.currentItem = 0
                }
            }

            R.id.tv_week -> {
                val position = view_pager.currentItem
                if (position != 1) {
                    view_pager.currentItem = 1
                }
            }

            R.id.tv_month -> {
                val position = view_pager.currentItem
                if (position != 2) {
                    view_pager.currentItem = 2
                }
            }

            // Logs an event named by type and current tab, then asks for storage write access.
            // PermissionShareConsumer receives one result for each requested permission, here one.
            R.id.iv_share -> {
                if (usageType == 4) {
                    if (currentTab == 0) {
                        logEvent(this, "day_time_share")
                    } else if (currentTab == 1) {
                        logEvent(this, "week_time_share")
                    } else if (currentTab == 2) {
                        logEvent(this, "month_time_share")
                    }
                } else {
                    if (currentTab == 0) {
                        logEvent(this, "day_num_share")
                    } else if (currentTab == 1) {
                        logEvent(this, "week_num_share")
                    } else if (currentTab == 2) {
                        logEvent(this, "month_num_share")
                    }
                }


                // Skipped when the fragment is not attached to an activity.
                activity?.let {
                    RxPermissions(it).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                        PermissionShareConsumer(it, this)
                    )
                }
            }
        }
    }

    // Missing arguments give an empty package name and the time type.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageName = arguments?.getString("KEY_PACKAGENAME") ?: ""
        usageType = arguments?.getInt("KEY_USAGE_TYPE", 4) ?: 4
        appName = com.blankj.utilcode.util.AppUtils.getAppName(packageName)

        // Only the time type builds its view on creation; other types rely on an explicit
        // createAdView call.
        if (usageType == 4) shouldInit = true

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (shouldInit) createAdView()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    // Restyles the arrows and labels for the new page and records currentTab. It then logs a page
    // view, sets the caption from the totals loaded earlier and hands the matching map to the
    // child page.
    override fun onPageSelected(position: Int) {
        iv_pre.setImageResource(
            if (position == 0)
                R.drawable.controller_left_gray
            else
                R.drawable.controller_left_blue
        )

        iv_next.setImageResource(
            if (position == 2)
                R.drawable.controller_right_gray
            else
                R.drawable.controller_right_blue
        )

        tv_day.setTextColor(
            getColorById(
                if (position == 0)
                    R.color.text_blue
                else
                    R.color.text_gray
            )
        )

        tv_day.textSize = if (position == 0) 16f else 12f

        tv_week.setTextColor(
            getColorById(
                if (position == 1)
                    R.color.text_blue
                else
                    R.color.text_gray
            )
        )
        tv_week.textSize = if (position == 1) 16f else 12f

        tv_month.setTextColor(
            getColorById(
                if (position == 2)
                    R.color.text_blue
                else
                    R.color.text_gray
            )
        )
        tv_month.textSize = if (position == 2) 16f else 12f

        // All three labels take tv_month's current typeface family as their base and change only
        // the bold style.
        tv_day.typeface = Typeface.create(tv_month.typeface, if (position == 0) Typeface.BOLD else Typeface.NORMAL)
        tv_week.typeface = Typeface.create(
            tv_month.typeface,
            if (position == 1) Typeface.BOLD else Typeface.NORMAL
        )
        tv_month.typeface = Typeface.create(
            tv_month.typeface,
            if (position == 2) Typeface.BOLD else Typeface.NORMAL
        )

        currentTab = position

        if (usageType == 4) {
            if (position == 0) {
                logEvent(this, "day_time_pv")
            } else if (position == 1) {
                logEvent(this, "week_time_pv")
            } else if (position == 2) {
                logEvent(this, "month_time_pv")
            }
        } else {
            if (position == 0) {
                logEvent(this, "day_num_pv")
            } else if (position == 1) {
                logEvent(this, "week_num_pv")
            } else if (position == 2) {
                logEvent(this, "month_num_pv")
            }
        }

        // Children come from the adapter's fragments map. A slot that is still empty, or holds a
        // class other than the one expected for usageType, gets no data.
        pagerAdapter?.let {
            if (usageType == 4) {
                if (position == 0) {
                    tv_share_des.text = getString(
                        R.string.share_time_daily,
                        appName,
                        DurationFormatter.formatDuration(dayTime)
                    )

                } else if (position == 1) {
                    tv_share_des.text = getString(
                        R.string.share_time_weekly,
                        appName,
                        DurationFormatter.formatDuration(weekTime)
                    )

                    val f = it.fragments[1]
                    if (f is WeeklyUsageTimeFragment)
                        f.loadWeekUsage(weekTimes)

                } else if (position == 2) {
                    tv_share_des.text = getString(
                        R.string.share_time_monthly,
                        appName,
                        DurationFormatter.formatDuration(monthTime)
                    )

                    // The monthly child is fed only after loadUsageData found a current-month
                    // record.
                    val f = it.fragments[2]
                    if (f is MonthlyUsageTimeFragment) {
                        selectedRecord?.let { selected ->
                            f.setMonthlyUsage(monthTimesCurrent)
                        }
                    }
                }
            } else {
                if (position == 0) {
                    if (dayCount > 1) {
                        tv_share_des.text =
                            getString(R.string.share_counts_daily, appName, dayCount.toString())
                    } else {
                        tv_share_des.text =
                            getString(R.string.share_count_daily, appName, dayCount.toString())
                    }

                } else if (position == 1) {
                    // Same plural rule as the day caption: a count of 2 uses share_counts_weekly,
                    // while 0 or 1 uses share_count_weekly.
                    if (weekCount > 1) {
                        tv_share_des.text =
                            getString(R.string.share_counts_weekly, appName, weekCount.toString())
                    } else {
                        tv_share_des.text =
                            getString(R.string.share_count_weekly, appName, weekCount.toString())
                    }

                    val f = it.fragments[1]
                    if (f is WeeklyUsageFragment) f.setWeekUsageTimes(weekCounts)
                } else if (position == 2) {
                    if (monthCount > 1) {
                        tv_share_des.text =
                            getString(R.string.share_counts_monthly, appName, monthCount.toString())
                    } else {
                        tv_share_des.text =
                            getString(R.string.share_count_monthly, appName, monthCount.toString())
                    }


                    val f = it.fragments[2]
                    if (f is MonthlyUsageCountFragment) {
                        selectedRecord?.let { selected ->
                            f.setMonthlyUsage(monthCountsCurrent)
                        }
                    }

                }
            }
        }

        // Each page change also draws a new random picture caption.
        showShareDes()
    }


    // Replaces any earlier ad with the new one; the null-safe calls skip the update when the view
    // is gone.
    override fun onAdLoaded(nativeAdView: NativeAdView) {
        ad_ll?.removeAllViews()
        ad_ll?.addView(nativeAdView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view gets its own pager, listeners and data.
        initialized = false
    }

    // Builds the three child pages for the current usageType and caches them by position so
    // onPageSelected can reach them.
    inner class SharePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Position to child fragment, filled by getItem and by instantiateItem.
         */
        val fragments: HashMap<Int, Fragment> = HashMap()

        /**
         * Creates the fragment for a position only on its first request, passing packageName as
         * its only argument, and returns the cached one afterwards. Each block also checks
         * position, so one call fills at most one slot.
         */
        override fun getItem(position: Int): Fragment {

            var arguments: Bundle? = null
            if (fragments[0] == null && position == 0) {
                arguments = Bundle()
                arguments.putString("KEY_PACKAGENAME", packageName)
                fragments[0] =
                    if (usageType == 4) DayTimeFragment().apply { setArguments(arguments) } else DayCountFragment().apply {
                        setArguments(
                            arguments
                        )
                    }
            }

            if (fragments[1] == null && position == 1) {
                arguments = Bundle()
                arguments.putString("KEY_PACKAGENAME", packageName)
                fragments[1] =
                    if (usageType == 4) WeeklyUsageTimeFragment().apply { setArguments(arguments) } else WeeklyUsageFragment().apply {
                        setArguments(
                            arguments
                        )
                    }
            }

            if (fragments[2] == null && position == 2) {
                arguments = Bundle()
                arguments.putString("KEY_PACKAGENAME", packageName)
                fragments[2] =
                    if (usageType == 4) MonthlyUsageTimeFragment().apply { setArguments(arguments) } else MonthlyUsageCountFragment().apply {
                        setArguments(
                            arguments
                        )
                    }
            }

            return fragments[position]!!
        }

        /**
         * Three pages (day, week, month), matching the 0..2 bounds used in onClick and
         * onPageSelected.
         */
        override fun getCount(): Int = 3

        // Pages restored by the fragment manager skip getItem, so they are recorded here too.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    }
}
