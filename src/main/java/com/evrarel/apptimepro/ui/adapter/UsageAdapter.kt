/*
 * Backs the home usage list: each AppOpenBean becomes a row, and once a native ad view has loaded,
 * one ad row is inserted after the first min(size, 4) app rows. Work is queued on a main-looper
 * Handler. postLoadAd delays an ad load whose listener stores the view and inserts its row, and
 * postFreshGuide delays a first-run guide anchored on the row bound at position 0. That guide
 * leads into a second guide on the same row's set-limit icon, whose callback re-enables scrolling
 * on the layout manager passed through setLayoutManager and records KEY_HAS_SHOW_FRESH_GUIDE.
 * Clicking a row opens a LimitSetDialog or StatisticsActivity, and a changed limit re-sorts the
 * data and refreshes the whole list.
 */
package com.evrarel.apptimepro.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.dialogs.LimitSetDialog
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.modul.ads.HomeNativeAdView
import com.evrarel.apptimepro.modul.ads.NativeAdView
import com.evrarel.apptimepro.ui.activity.MainActivity
import com.evrarel.apptimepro.ui.activity.StatisticsActivity
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.evrarel.apptimepro.util.LogUtil
import com.evrarel.apptimepro.util.PreferenceHelper
import com.qing.guidetipview.GuideTipView
import com.qing.guidetipview.a
import com.qing.guidetipview.e
import com.qing.guidetipview.f

class UsageAdapter(private val activity: FragmentActivity, private var datas: List<AppOpenBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the first ready ad arrives; every position and count calculation switches
     * between the plain layout and the layout with an ad depending on whether this is set.
     */
    private var adView: NativeAdView? = null
    /**
     * Each task object is created once and reused, so removeCallbacks can cancel a pending post
     * before it is queued again.
     */
    private val freshGuideTask = FreshGuideTask(this)
    private val adLoadTask = AdLoadTask(this)
    private var guideAnchorView: View? = null
    private var adLoading = false
    private var guideShown = false
    private var guideTipView: GuideTipView? = null
    private var layoutManager: HomeLinearLayoutManager? = null

    companion object {
        /**
         * Kept in the companion, so every adapter instance shares this limit on how many app rows
         * come before the ad.
         */
        private var maxDisplayCount = 4
    }

    /**
     * 条目类型：1 为广告，2 为应用
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // Only reached when getItemViewType returned 1, which requires adView to be non-null,
            // so the !! cannot see null here.
            AdViewHolder(adView!!)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usage, parent, false)
            UsageViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The ad takes the index just past the visible app rows: with 10 apps and an ad, position
        // 4 is the ad; with 2 apps it is position 2, the last row.
        return if (adView != null && position == countVisibleItems()) 1 else 2
    }

    override fun getItemCount(): Int {
        // An ad adds exactly one row, so 10 apps give 11 items, while without an ad the count
        // equals datas.size.
        return if (countVisibleItems() == -1) datas.size else datas.size + 1
    }

    /**
     * 计算在新的最大显示数的情况下可显示数量
     */
    private fun countVisibleItems(): Int {
        // A value of -1 means there is no ad; otherwise the result is both the number of app rows
        // before the ad and the ad's adapter position.
        if (adView == null) return -1
        return if (datas.size <= maxDisplayCount) datas.size else maxDisplayCount
    }

    /**
     * 延时广告加载申请
     */
    fun postLoadAd() {
        // Once an ad has been inserted, further requests are ignored; otherwise repeated calls
        // within 300 ms cancel the earlier post, so only the last one runs.
        if (adLoading) return
        handler.removeCallbacks(adLoadTask)
        handler.postDelayed(adLoadTask, 300)
    }

    /**
     * 广告加载回调
     */
    private class AdLoadListener(private val loadTask: AdLoadTask) : NativeAdView.OnAdViewListener {

        override fun onAdViewReady(view: NativeAdView?) {
            if (view == null) return
            // Only the first ready ad is kept, so a later callback cannot replace the ad row that
            // was already inserted.
            if (loadTask.adapter.adView != null) return
            loadTask.adapter.adView = view
            val pos = loadTask.adapter.countVisibleItems()
            if (pos != -1) {
                // The ad row is inserted at countVisibleItems() with a single insert notification,
                // so the app rows before it keep their positions.
                loadTask.adapter.notifyItemInserted(pos)
                loadTask.adapter.adLoading = true
            }
        }
    }

    /**
     * 广告加载任务定义
     */
    private class AdLoadTask(val adapter: UsageAdapter) : Runnable {

        override fun run() {
            val activity = adapter.activity
            try {
                // The ad view is built on the adapter's activity; any exception while creating or
                // loading it is only logged, and no ad row is added.
                val adView = HomeNativeAdView(activity)
                adView.setOnAdListener(AdLoadListener(this))
                adView.loadAd()
            } catch (e: Exception) {
                LogUtil.e(e)
            }

        }

    }

    /**
     * 首次总引导开启申请
     */
    fun postFreshGuide() {
        val agreePrivacy = PreferenceHelper.getBoolean("KEY_AGREE_PRIVACY")
        // No guide is queued until privacy consent is stored, when there are no rows to anchor it,
        // or when it has already been marked shown.
        if (guideShown || datas.isEmpty() || !agreePrivacy)  return
        handler.removeCallbacks(freshGuideTask)
        // The one-second delay gives the first row time to be bound, so that guideAnchorView is
        // set when the task runs.
        handler.postDelayed(freshGuideTask, 1000)
    }

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    fun setLayoutManager(mHomeLinearLayoutManager: HomeLinearLayoutManager) {
        layoutManager = mHomeLinearLayoutManager
    }

    /**
     * 首次总引导直接回调
     */
    private class FreshGuideCallback(private val adapter: UsageAdapter) : a {


        override fun a(clickDismissType: f) {
            // Scrolling is re-enabled only if a layout manager was passed in through
            // setLayoutManager.
            adapter.layoutManager?.setScrollEnabled(true)
            PreferenceHelper.putValue("KEY_HAS_SHOW_FRESH_GUIDE", true)
        }
    }

    /**
     * 首次总引导任务
     */
    private class FreshGuideTask(private val adapter: UsageAdapter) : Runnable {

        override fun run() {
            if (!MainActivity.isForeground()) return
            // The persisted flag is read again on every run, so a guide completed earlier is not
            // shown a second time.
            adapter.setGuideShown(PreferenceHelper.getBoolean("KEY_HAS_SHOW_FRESH_GUIDE", false))
            if (!adapter.guideShown) {
                // If position 0 has not been bound yet there is no anchor, and the task ends
                // without showing anything.
                val anchorView = adapter.guideAnchorView ?: return
                if (!MainActivity.isForeground()) return
                adapter.showClickGuide(anchorView)
            }
        }
    }

    /**
     * 设置限制时间引导取消回调
     */
    private class GuideTipDismissListener(private val tipView: GuideTipView) : View.OnClickListener {

        override fun onClick(v: View) {
            tipView.a()
        }
    }

    /**
     * 设置限制时间引导回调
     */
    private class ItemGuideCallback(private val adapter: UsageAdapter, private val itemView: View) : a {

        override fun a(clickDismissType: f) {
            val clSetLimit = itemView.findViewById<AppCompatImageView>(ViewIds.iv_set_limit)
            // Looks up the set-limit icon in the same row the click guide pointed at, so the
            // second guide stays on that app.
            adapter.showSetLimitGuide(clSetLimit)
        }

    }
    /**
     * 显示设置限制时间引导
     */
    private fun showSetLimitGuide(clSetLimit: View) {
        val alphaAnimation = AlphaAnimation(0.5f, 1f)
        alphaAnimation.duration = 600
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.interpolator = AccelerateInterpolator()

        val guideView: View = LayoutInflater.from(activity).inflate(R.layout.guide_usage_set_limit, null, false)
        val tipWidth = clSetLimit.width
        val builder = e(activity, clSetLimit)
        builder.a(f.AUTO_DISMISS)
        // Shifts the guide left by the difference between dpToPx(270) and the icon width; if
        // dpToPx(270) is 810 and the icon is 120 px wide, xOffset is -690.
        val xOffset = -(DisplayUtils.dpToPx(270) - tipWidth)
        val yOffset = DisplayUtils.dpToPx(40)
        builder.a(xOffset, yOffset, guideView)
        builder.a(false)
        builder.d(true)
        builder.e(false)
        builder.a(100)
        builder.c(true)
        // This second guide carries FreshGuideCallback, so scrolling comes back and the shown flag
        // is saved only after the set-limit step, not after the click step.
        builder.a(FreshGuideCallback(this))
        builder.b(true)
        val tipView = builder.a()
        tipView.a(0L, 0L)
        val ivDot = guideView.findViewById<ImageView>(ViewIds.iv_dot)
        ivDot.startAnimation(alphaAnimation)
        val tvClose = guideView.findViewById<TextView>(ViewIds.btn_got_it)
        tvClose.setOnClickListener(GuideTipDismissListener(tipView))
    }
    /**
     * 显示点击条目引导
     */
    private fun showClickGuide(itemView: View) {
        // Any earlier click guide held in guideTipView is acted on before a new one is built.
        guideTipView?.let { it.a() }
        val alphaAnimation = AlphaAnimation(0.5f, 1f)
        alphaAnimation.duration = 600
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.interpolator = AccelerateInterpolator()

        val guideView: View = LayoutInflater.from(activity).inflate(R.layout.guide_usage_click, null, false)
        val context = activity
        val clItem = itemView.findViewById<View>(ViewIds.view_guide_item)
        val builder = e(context, clItem)
        builder.a(f.AUTO_DISMISS)
        val xOffset = DisplayUtils.dpToPx(-5)
        val yOffset = DisplayUtils.dpToPx(45)
        builder.a(xOffset, yOffset, guideView)
        builder.a(false)
        builder.d(false)
        builder.e(false)
        builder.a(100)
        builder.c(true)
        builder.a(ItemGuideCallback(this, itemView))
        builder.b(false)
        val tipView = builder.a()
        // Foreground is checked once more just before display, because the activity can leave the
        // foreground after the task started.
        if (MainActivity.isForeground()) tipView.a(0L, 0L)

        val ivDot = guideView.findViewById<ImageView>(ViewIds.iv_dot)
        ivDot.startAnimation(alphaAnimation)
        val tvClose = guideView.findViewById<TextView>(ViewIds.btn_got_it)
        tvClose.setOnClickListener(GuideTipCloseListener(tipView))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (position == 0 && holder is UsageViewHolder) {
            // The first app row becomes the anchor for the first-run click guide.
            guideAnchorView = holder.itemView
        }

        if (holder is UsageViewHolder) {
            val pos = countVisibleItems()
            if (pos == -1) {
                holder.bind(datas[position])
            } else {
                // App rows after the ad shift by one: with the ad at position 4, adapter position
                // 7 binds datas[6], and positions 0 to 3 bind directly.
                holder.bind(datas[if (position > pos) position - 1 else position])
            }
        }
    }


    /**
     * ad item view
     */
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun updateDatas(datas: List<AppOpenBean>) {
        /**
         * Incoming data is always sorted through AppUsageMonitor before being shown, and the full
         * refresh recomputes the ad position for the new size.
         */
        this.datas = AppUsageMonitor.sortUsageList(datas)
        notifyDataSetChanged()
    }

    private class GuideTipCloseListener(private val tipView: GuideTipView) : View.OnClickListener {

        override fun onClick(v: View?) {
            tipView.a()
        }
    }
    /**
     * normal item view
     */
    inner class UsageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, LimitSetDialog.LimitSetCallback {
        private var limitDialog: LimitSetDialog? = null
        private var appInfo: AppOpenBean? = null

        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(ViewIds.iv_set_limit).setOnClickListener(this)
        }

        /**
         * Updates the icon and the label first, so the row reflects the dialog result even when no
         * re-sort follows.
         */
        override fun onResult(limitOpen: Boolean) {
            itemView.findViewById<AppCompatImageView>(ViewIds.iv_set_limit)
                .setImageResource(if (limitOpen) R.drawable.btn_set_completed else R.drawable.btn_set_default)
            val ivLabel = itemView.findViewById<ImageView>(ViewIds.iv_label)
            ivLabel.visibility = if (limitOpen) View.VISIBLE else View.GONE

            // When the bean already holds this state, the list order cannot change, so the re-sort
            // and full refresh are skipped.
            if (appInfo != null && limitOpen == appInfo?.isLimitOpen) return
            appInfo?.isLimitOpen = limitOpen
            // Changing isLimitOpen can move this app in the sorted order, so the whole list is
            // sorted again and redrawn, not only this row.
            datas = AppUsageMonitor.sortUsageList(datas)
            notifyDataSetChanged()
        }

        override fun onClick(view: View?) {
            val thisContext = itemView.context ?: return
            if (view?.id == R.id.iv_set_limit) {
                AppUtils.logEvent(this, "limit_set_click")
                val appInfo = this.appInfo ?: return
                val activity = itemView.context as FragmentActivity
                val shownDialog = limitDialog
                // A dialog that is still visible blocks a second one; otherwise a new dialog is
                // created for this row's package and shown with this holder as its callback.
                if (shownDialog != null && shownDialog.isVisible) {
                    return
                } else {
                    limitDialog = LimitSetDialog.create(appInfo.packageName)
                }
                limitDialog?.show(activity.supportFragmentManager, this@UsageViewHolder)

            } else {
                val intent = Intent(thisContext, StatisticsActivity::class.java)
                // With no bound bean, the statistics screen still starts, with an empty package
                // name and a start time of 0.
                intent.putExtra("KEY_PACKAGENAME", appInfo?.packageName ?: "")
                intent.putExtra("KEY_START_TIME", appInfo?.usageFirstTimeStamp ?: 0L)
                thisContext.startActivity(intent)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(appOpenInfo: AppOpenBean) {
            this.appInfo = appOpenInfo
            val item = com.blankj.utilcode.util.AppUtils.getAppInfo(appOpenInfo.packageName)
            if (item != null) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageDrawable(item.icon)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvName).text = item.name
            }
            // Usage under one second is shown as 1300 ms: an openTime of 400 is formatted as 1300,
            // and 1000 or more is used unchanged.
            val duration = if (appOpenInfo.openTime < 1000) 1300L else appOpenInfo.openTime
            itemView.findViewById<AppCompatTextView>(ViewIds.tv_time).text = DurationFormatter.formatDuration(duration)
            val launchCount = appOpenInfo.openCount
            // Counts above 1 use the plural unit string; 1 and 0 both use the singular.
            if (launchCount > 1) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tv_count).text =
                    "$launchCount ${AppUtils.getStringById(R.string.unit_counts)}"
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tv_count).text =
                    "$launchCount ${AppUtils.getStringById(R.string.unit_count)}"
            }
            // The icon and label are set from the bean on every bind, so a recycled holder does
            // not keep another app's limit state.
            itemView.findViewById<AppCompatImageView>(ViewIds.iv_set_limit)
                .setImageResource(if (appOpenInfo.isLimitOpen) R.drawable.btn_set_completed else R.drawable.btn_set_default)
            val ivLabel = itemView.findViewById<ImageView>(ViewIds.iv_label)
            ivLabel.visibility = if (appOpenInfo.isLimitOpen) View.VISIBLE else View.GONE
        }

    }


}
