/*
 * Home screen that shows the per-app usage list. onCreate sets up the views, which may fill the
 * list straight from AppUsageMonitor's cache. It then either shows the privacy dialog or goes to
 * updatePermissionView, registers a local receiver, schedules a delayed permission recheck and the
 * job, and posts RefreshRunnable. updatePermissionView switches between the list and the
 * no-permission view; when usage access is granted it refreshes and starts both services.
 * onRefresh runs a load through an RxJava Observable, and isDataLoading blocks overlapping loads
 * until dismissRefreshDelayed clears it. The companion's foreground flag follows onResume, onPause
 * and onStop across all instances.
 */
package com.evrarel.apptimepro.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.dialogs.PrivacyPolicyDialog
import com.evrarel.apptimepro.dialogs.UsagePermissionTipDialog
import com.evrarel.apptimepro.service.CoreService
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.ui.adapter.HomeLinearLayoutManager
import com.evrarel.apptimepro.ui.adapter.SpacingDecoration
import com.evrarel.apptimepro.ui.adapter.UsageAdapter
import com.evrarel.apptimepro.ui.widget.MoreMenuPopup
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.JobScheduleHelper
import com.evrarel.apptimepro.usage.ReceiverRegistrar
import com.evrarel.apptimepro.usage.UsageAccessHelper
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.LogUtil
import com.evrarel.apptimepro.util.PreferenceHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*

@SuppressLint("CheckResult")
class MainActivity : RxAppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // Null until initViews runs; kept as a field so the adapter can be given it and scrolling can
    // be switched off while the fresh guide is pending.
    internal var layoutManager: HomeLinearLayoutManager? = null
    // Wall-clock millis at which the last load started, 0 before any load; onResume compares the
    // detector's lastChangeTime against it.
    private var lastRefreshTime: Long = 0

    // Guard against overlapping loads: set true in onRefresh, reset only by dismissRefreshDelayed;
    // internal so other classes in the module can read or reset it.
    internal var isDataLoading = false

    // Starts empty; rows arrive through updateDatas.
    internal var adapter = UsageAdapter(this, emptyList())

    // Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
    private var usageReceiver = UsageGrantReceiver(this)


    companion object {

        // Kept in the companion, so the flag is shared by every MainActivity instance rather than
        // held per object.
        private var foreground = false

        // Does nothing when the app is in the foreground and MainActivity is already the top
        // activity. Otherwise it closes every activity and starts a fresh MainActivity; NEW_TASK
        // is required because the context passed in may not be an Activity.
        fun start(context: Context) {
            val isForeground = com.blankj.utilcode.util.AppUtils.isAppForeground()
            val topActivity = ActivityUtils.getTopActivity()
            // Compared by class name, so any MainActivity instance on top counts.
            if (isForeground && topActivity != null && topActivity.javaClass.name == MainActivity::class.java.name)
                return

            ActivityUtils.finishAllActivities()
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun isForeground() = foreground

    }

    // -----------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------

    private fun registerUsageReceiver() {
        // register usage display permission receiver
        val filter = IntentFilter()
        // Only local broadcasts carrying this action reach usageReceiver.
        filter.addAction("com.evrarel.apptimepro.ACTION_OPEN_USAGE")
        LocalBroadcastManager.getInstance(this).registerReceiver(usageReceiver, filter)
    }

    private fun scheduleDelayedCheck() {
        // Runs 3 s after onCreate, so the permission view may be updated a second time; only once
        // privacy was agreed and while this screen can still show a dialog.
        Handler().postDelayed({
            // Checking isStateSaved keeps DialogFragment.show from being reached after
            // onSaveInstanceState, where it would throw.
            if (PreferenceHelper.getBoolean("KEY_AGREE_PRIVACY") && !isDestroyed && !supportFragmentManager.isStateSaved)
                updatePermissionView()
        }, 3 * 1000L)
    }

    private fun initViews() {
        setSupportActionBar(toolbar_main)
        supportActionBar?.title = null
        supportActionBar?.addOnMenuVisibilityListener(object : ActionBar.OnMenuVisibilityListener {
            override fun onMenuVisibilityChanged(isVisible: Boolean) {
                // Rebuilds the options menu each time the action bar menu opens or closes.
                invalidateOptionsMenu()
            }
        })

        swipe_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        // set click event
        ivIndexStore.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        swipe_refresh.setOnRefreshListener(this)

        // init adapter
        layoutManager = HomeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpacingDecoration())
        // layoutManager was assigned two lines above, so the non-null assertion holds here.
        adapter.setLayoutManager(layoutManager!!)
        recyclerView.adapter = adapter
        adapter.postLoadAd()

        // setting click event
        btn_go_setting.setOnClickListener(this)

        // check for initData case
        var initData = intent.getBooleanExtra("KEY_INIT_DATA_IN_LAUNCH", false)
        // An empty or null cache overrides the launch extra, so the list is then filled only by a
        // later refresh.
        if (AppUsageMonitor.getCachedUsageList().isNullOrEmpty()) {
            initData = false
        }

        if (initData) {
            val itemList = AppUsageMonitor.getCachedUsageList()
            // Read again and null-checked because the cache getter returns a nullable list.
            if (itemList != null) {
                cl_list_empty.visibility = View.GONE

                // update data directly
                val sortedList = AppUsageMonitor.sortUsageList(itemList)
                // disable scrolling while the fresh guide has not been shown yet
                if (!PreferenceHelper.getBoolean("KEY_HAS_SHOW_FRESH_GUIDE") && sortedList.size >= 2) {
                    // Example: with 1 cached item, scrolling stays enabled; with 2 or more and the
                    // guide not yet shown, it is locked.
                    layoutManager?.setScrollEnabled(false)
                }

                adapter.updateDatas(sortedList)

                // Reached only on this cached-data launch path.
                UsageStatsCache.saveRecentUsageToDb()
            }
        }

    }


    // Called from checkPrivacyPolicy and the 3 s delayed check, so it can run twice. The second
    // pass refreshes only if the first load has already finished, and the tag check below stops a
    // second dialog.
    internal fun updatePermissionView() {
        // check for permission
        if (UsageAccessHelper.hasUsageAccess(this)) {
            swipe_refresh.visibility = View.VISIBLE
            cl_no_permission.visibility = View.GONE
            // Returns early if a load is already running.
            onRefresh()

            // start usage status detect service after permission has been allowed
            DetectorUsageService.control.startDetector(this)
            CoreService.launcher.startCoreService(this)

        } else {
            // hide the list and show the no-permission view
            swipe_refresh.visibility = View.GONE
            cl_no_permission.visibility = View.VISIBLE

            // show usage permission tip dialog, unless it is showing already
            if (supportFragmentManager.findFragmentByTag("usageTipDialog") != null) return
            val dialog = UsagePermissionTipDialog()
            dialog.setListener(MainPermissionListener(this))
            dialog.show(supportFragmentManager, "usageTipDialog")

            // log event
            AppUtils.logEvent(this, "permission_win_pv")
        }

    }

    // The flag is cleared at once so a new refresh may start, but the spinner stays for another
    // 1100 ms. The delayed block skips the view if the activity is finishing or destroyed by then.
    fun dismissRefreshDelayed() {
        isDataLoading = false
        swipe_refresh.postDelayed({
            // if already finished, return
            if (isFinishing || isDestroyed) {
                return@postDelayed
            }

            swipe_refresh.isRefreshing = false
        }, 1100L)
    }

    // The time is recorded before loading starts, so a detector change during the load leaves
    // lastChangeTime newer and the next onResume loads again.
    private fun loadUsageData() {
        // record last load time
        lastRefreshTime = System.currentTimeMillis()

        // ----------------------------------------------
        // Obtain interested app list
        // ----------------------------------------------
        Observable.create(LoadItemsOnSubscribe.instance)
                // -----------------------------------------------
                // Set thread
                // -----------------------------------------------
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // -----------------------------------------------
                // Consumer Data
                // -----------------------------------------------
                .subscribe(ListConsumer(this), ErrorConsumer(this))

    }

    // Before privacy is agreed, only the dialog is shown and the permission view is left as it is.
    // With agreement already stored, it goes straight to updatePermissionView.
    private fun checkPrivacyPolicy() {
        if (!PreferenceHelper.getBoolean("KEY_AGREE_PRIVACY")) {
            val privacyDialog = PrivacyPolicyDialog()
            privacyDialog.setListener(PrivacyAgreeCallback(this))
            privacyDialog.show(supportFragmentManager, "Privacy")

            // log event
            AppUtils.logEvent(this, "policy_win_pv")
        } else updatePermissionView()
    }

    // -----------------------------------------------------------
    // System Method
    // -----------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is logged; other results only reach super.
        if (requestCode == 100) {
            AppUtils.logEvent(this, "home_pv", "param_type", 2)
        }
    }

    // Entry point for swipe-to-refresh, updatePermissionView and onResume. Without usage access it
    // only switches to the no-permission view and leaves isDataLoading false.
    override fun onRefresh() {
        // if currently loading then return
        if (isDataLoading) {
            return
        }

        // check for usage access permission
        val hasPermission = UsageAccessHelper.hasUsageAccess(this)
        if (!hasPermission) {
            swipe_refresh.visibility = View.GONE
            cl_no_permission.visibility = View.VISIBLE
            cl_list_empty.visibility = View.GONE

            return
        }

        // Set before the load starts, so further swipes or resumes are ignored until
        // dismissRefreshDelayed runs.
        isDataLoading = true
        swipe_refresh.isRefreshing = true
        loadUsageData()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_go_setting -> {
                AskPermissionActivity.launch(this)
                AppUtils.logEvent(this, "permission_set")
            }
            R.id.iv_more -> {
                AppUtils.logEvent(this, "home_more_click")
                MoreMenuPopup(this).showAsDropDown(iv_more)
            }
            // This button only logs an event; nothing else happens on tap.
            R.id.ivIndexStore -> {
                AppUtils.logEvent(this, "appwall_click")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // if brought to front from an existing task, finish this activity directly
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        // Must come before initViews, since the synthetic view properties resolve against this
        // layout.
        setContentView(R.layout.activity_main)


        // -----------------------------------------------
        // Init Views
        // -----------------------------------------------
        initViews()

        // -----------------------------------------------
        // Check for Privacy Policy
        // -----------------------------------------------
        checkPrivacyPolicy()

        // -----------------------------------------------
        // Register Events
        // -----------------------------------------------
        registerUsageReceiver()

        // -----------------------------------------------
        // Check Permission Status
        // -----------------------------------------------
        scheduleDelayedCheck()

        JobScheduleHelper.scheduleJob(this)
        // Posted to the main looper, so RefreshRunnable runs only after onCreate returns.
        Handler().post(RefreshRunnable(this))
    }
    // -----------------------------------------------------------
    // OVERRIDE
    // -----------------------------------------------------------

    override fun onDestroy() {
        super.onDestroy()

        // Any exception is logged and swallowed so destruction completes; onCreate may have
        // finished early without registering the receiver.
        try{
            // unregister receiver when activity destroyed
            ReceiverRegistrar.unregisterReceiver(this, usageReceiver)
        } catch (ex: Exception){
            LogUtil.log(ex)
        }


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its list stay alive; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            moveTaskToBack(true)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Cleared here and again in onStop; only onResume sets it true.
        foreground = false
    }

    override fun onResume() {
        super.onResume()
        foreground = true

        // log event
        AppUtils.logEvent(this, "home_pv")

        // check whether update time already set
        val serviceInstance = DetectorUsageService.control.instance
        // With no running detector, the current time is used, so a refresh always follows.
        // Example: lastRefreshTime 10000 and lastChangeTime 12000 refresh; lastChangeTime 9000
        // does not.
        val lastUpdateTime = serviceInstance?.lastChangeTime ?: System.currentTimeMillis()
        if (lastUpdateTime > lastRefreshTime) {
            // refresh data when update time bigger than last load time
            onRefresh()
        }

        // check for fresh guide
        adapter.postFreshGuide()
    }

    override fun onStop() {
        super.onStop()
        foreground = false
    }

}
