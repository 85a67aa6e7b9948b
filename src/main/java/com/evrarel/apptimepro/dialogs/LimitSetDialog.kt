/*
 * Dialog fragment that edits one app's limit, either a time limit (hours and minutes) or a count
 * limit, and turns it on or off. create() puts the package name in the arguments, and onCreate
 * loads the matching LockedAppBean from DbManager or builds a new one, seeding hour, minute and
 * count from it. onViewCreated then runs initViews, which restores the switch, mode tab, wheels
 * and count field and attaches the listeners. The wheel scroll listeners write hour and minute
 * back, while the text watcher and the +/- buttons keep count. Confirm writes the bean to the
 * database, mirrors it into DetectorUsageService.control, queues the package, triggers a reload
 * and reports through the callback attached by show(manager, callback).
 */
package com.evrarel.apptimepro.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.model.LockedAppBean
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.ui.adapter.TimesAdapter
import com.evrarel.apptimepro.ui.widget.SpeedLimitVerticalWheelView
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils

/**
 * 限制设置
 */
class LimitSetDialog: SafeDialogFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Puts the package name in the arguments under KEY_PACKAGENAME, which onCreate reads back;
     * fragment arguments survive a system recreation of the dialog.
     */
    companion object Factory {

        fun create(packageName: String): LimitSetDialog {
            val dialog = LimitSetDialog()
            val bundle = Bundle()
            bundle.putString("KEY_PACKAGENAME", packageName)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Receives limitEnabled as it stood when the confirm button was pressed; cancel reports
     * nothing.
     */
    interface LimitSetCallback {
        fun onResult(enable: Boolean)
    }

    // 0-time, 1-count
    private var limitMode = 0
    /**
     * Mirrors the switch through onCheckedChanged; confirm uses it to decide whether the limit
     * values and tip flags are overwritten.
     */
    private var limitEnabled = true
    /**
     * Internal so the wheel scroll listeners, which receive this dialog, can write the selection;
     * confirm stores hour * 60 + minute as limitDuration, e.g. 1 and 30 give 90.
     */
    internal var hour = 1
    internal var minute = 0
    private val defaultCount = 10
    /**
     * -1 marks a blank count field (set in afterTextChanged); confirm either rejects it or falls
     * back to defaultCount.
     */
    private var count = defaultCount
    /**
     * Set in onCreate before any view exists; confirm mutates and saves this same object.
     */
    private var limit: LockedAppBean? = null
    private var callback: LimitSetCallback? = null

    /**
     * Runs from onViewCreated, after onCreate has loaded hour, minute and count, so the wheels and
     * the count field open on the stored values.
     */
    private fun initViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener(this)

        requireView().findViewById<AppCompatTextView>(R.id.btn_time).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.btn_count).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_minus).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_plus).setOnClickListener(this)

        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_hour).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_minute).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Attached before isChecked is set below, so if the stored tipTurnOn changes the switch
        // state, onCheckedChanged runs and brings limitEnabled, the buttons and the cards in line.
        requireView().findViewById<SwitchCompat>(R.id.limit_switch).setOnCheckedChangeListener(this)

        limit?.let { item ->
            requireView().findViewById<SwitchCompat>(R.id.limit_switch).isChecked = item.tipTurnOn
            limitMode = item.tipType
            if (item.tipTurnOn) {
                AppUtils.logEvent(item, if (item.tipType == 0) "limit_time_display" else "limit_num_display")
            }
            // Shows the panel for the stored tipType (0 time, 1 count) and styles its tab as
            // selected, the same styling onClick applies when tabs are switched.
            requireView().findViewById<ConstraintLayout>(R.id.cl_content_time).visibility = if (item.tipType == 0) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.btn_time).setBackgroundColor(AppUtils.getColorById(if (item.tipType == 0) R.color.color_index else R.color.color_index_not_selected))
            requireView().findViewById<AppCompatTextView>(R.id.btn_time).setTextColor(AppUtils.getColorById(if (item.tipType == 0) R.color.text_white_std else R.color.text_black_light))
            requireView().findViewById<ImageView>(R.id.iv_index_time).visibility = if (item.tipType == 0) View.VISIBLE else View.GONE

            requireView().findViewById<ConstraintLayout>(R.id.cl_content_count).visibility = if (item.tipType == 1) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.btn_count).setBackgroundColor(AppUtils.getColorById(if (item.tipType == 1) R.color.color_index else R.color.color_index_not_selected))
            requireView().findViewById<AppCompatTextView>(R.id.btn_count).setTextColor(AppUtils.getColorById(if (item.tipType == 1) R.color.text_white_std else R.color.text_black_light))
            requireView().findViewById<ImageView>(R.id.iv_index_count).visibility = if (item.tipType == 1) View.VISIBLE else View.GONE
        }

        val hours = ArrayList<String>()
        for (i in 0..23) {
            hours.add(String.format("%02d", i))
        }
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_hour).adapter = TimesAdapter(hours)

        val minutes = ArrayList<String>()
        for (i in 0..59) {
            minutes.add(String.format("%02d", i))
        }
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_minute).adapter = TimesAdapter(minutes)

        // Positions are offset by 119999, and 120000 is a multiple of both 24 and 60, so hour 1
        // targets position 120000 (label index 0). The row after it, index 1 or "01", is the one
        // HourScrollListener reads as selected. Hour 0 targets 119999, index 23, followed by "00".
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_hour).scrollToPosition(hour + 120000 - 1)
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_minute).scrollToPosition(minute + 120000 - 1)

        requireView().findViewById<AppCompatEditText>(R.id.ed_count).setText(count.toString())
        // Moves the cursor to the end of the prefilled count; the watcher is added only on the
        // next line, so this setText does not run afterTextChanged.
        requireView().findViewById<AppCompatEditText>(R.id.ed_count).setSelection(requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString().length)
        requireView().findViewById<AppCompatEditText>(R.id.ed_count).addTextChangedListener(this)

        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_hour).addOnScrollListener(HourScrollListener(this, hours))
        requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_minute).addOnScrollListener(MinuteWheelScrollListener(this, minutes))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Reads the field rather than s. A blank field stores -1 so confirm can tell an unset count
     * from a number. The +/- buttons' setText also arrives here and stores the value they just
     * set.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString()
        this.count = if (text.isBlank()) -1 else Integer.parseInt(text)
    }

    /**
     * Also fires from initViews when the stored state flips the switch. Turning it off hides
     * cancel, relabels confirm and swaps the two cards; INVISIBLE keeps each card's space in the
     * layout.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        limitEnabled = isChecked
        AppUtils.logEvent(this, if (isChecked) "limit_switch_open" else "limit_switch_close")
        if (isChecked) {
            AppUtils.logEvent(this, if (limitMode == 0) "limit_time_display" else "limit_num_display")
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel).visibility = if (isChecked) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tv_confirm).text = getString(if (isChecked) R.string.save else R.string.confirm)

        requireView().findViewById<CardView>(R.id.card_closed).visibility = if (limitEnabled) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<CardView>(R.id.card_open).visibility = if (limitEnabled) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View?) {
        // Drops clicks that arrive after the fragment has lost its context, before any requireView
        // call.
        if (context == null) return
        when (v?.id) {
            // Tapping the tab already active returns early, with no log and no restyle; otherwise
            // this shows the time panel, restyles both tabs and sets mode 0. btn_count mirrors
            // this for mode 1.
            R.id.btn_time -> {
                // 时间
                if (limitMode == 0) return
                AppUtils.logEvent(this, "limit_time_display")
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_time).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_count).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.btn_time).setBackgroundColor(AppUtils.getColorById(R.color.color_index))
                requireView().findViewById<AppCompatTextView>(R.id.btn_count).setBackgroundColor(AppUtils.getColorById(R.color.color_index_not_selected))
                requireView().findViewById<AppCompatTextView>(R.id.btn_time).setTextColor(AppUtils.getColorById(R.color.text_white_std))
                requireView().findViewById<AppCompatTextView>(R.id.btn_count).setTextColor(AppUtils.getColorById(R.color.text_black_light))
                requireView().findViewById<ImageView>(R.id.iv_index_time).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_index_count).visibility = View.GONE
                limitMode = 0
            }
            R.id.btn_count -> {
                // 数量
                if (limitMode == 1) return
                AppUtils.logEvent(this, "limit_num_display")
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_count).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_content_time).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.btn_count).setBackgroundColor(AppUtils.getColorById(R.color.color_index))
                requireView().findViewById<AppCompatTextView>(R.id.btn_time).setBackgroundColor(AppUtils.getColorById(R.color.color_index_not_selected))
                requireView().findViewById<AppCompatTextView>(R.id.btn_time).setTextColor(AppUtils.getColorById(R.color.text_black_light))
                requireView().findViewById<AppCompatTextView>(R.id.btn_count).setTextColor(AppUtils.getColorById(R.color.text_white_std))
                requireView().findViewById<ImageView>(R.id.iv_index_time).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_index_count).visibility = View.VISIBLE
                limitMode = 1
            }
            R.id.btn_minus -> {
                // -
                var current = requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString().toIntOrNull() ?: 0
                // Blank or non-numeric text counts as 0, and the result is clamped at 0: "0" gives
                // -1, which becomes 0.
                current -= 1
                if (current < 0) {
                    current = 0
                }
                count = current
                requireView().findViewById<AppCompatEditText>(R.id.ed_count).setText(current.toString())
                requireView().findViewById<AppCompatEditText>(R.id.ed_count).setSelection(requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString().length)
            }
            R.id.btn_plus -> {
                // +
                var current = requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString().toIntOrNull() ?: 0
                // Blank text gives 1; no upper bound is applied here.
                current += 1
                count = current
                requireView().findViewById<AppCompatEditText>(R.id.ed_count).setText(current.toString())
                requireView().findViewById<AppCompatEditText>(R.id.ed_count).setSelection(requireView().findViewById<AppCompatEditText>(R.id.ed_count).text.toString().length)
            }
            R.id.tv_cancel -> {
                // Closes without touching limit, the database, the service map or the callback.
                dismiss()
                AppUtils.logEvent(this, if (limitMode == 0) "limit_time_cli_cancle" else "limit_num_cli_cancle")
            }
            R.id.tv_confirm -> {
                // -1 comes from a blank field. For an enabled count limit this stops the save with
                // a toast and keeps the dialog open; otherwise count falls back to 10, so -1 is
                // never stored.
                if (count == -1) {
                    if (limitEnabled && limitMode == 1) {
                        ToastUtils.showShort(getString(R.string.tip_count_not_set))
                        return
                    }
                    count = defaultCount
                }
                // tipTurnOn is always written, but the limit values only when enabled, so
                // switching off keeps the previous numbers. Every enabled save re-enables all four
                // tip flags and resets both stamps to 0.
                limit?.tipTurnOn = limitEnabled
                if (limitEnabled) {
                    limit?.let { item ->
                        item.limitCount = count
                        item.limitDuration = hour * 60 + minute
                        item.tipType = limitMode
                        item.tipWhenOpen = true
                        item.tipAfterTenMinutes = true
                        item.tipHourly = true
                        item.tipTenMoreTimes = true
                        item.tipHourlyStamp = 0
                        item.tipAfterTenMinutesStamp = 0
                    }
                }
                // The database copy is written before the in-memory map below is updated.
                DbManager.lockDao.saveOrUpdate(limit)
                // Keeps DetectorUsageService.control.appLimitMap in step with the saved bean. A
                // package with no entry gets this same object; an existing entry is updated field
                // by field under the same rule, where switching off changes only tipTurnOn.
                limit?.let { item ->
                    if (DetectorUsageService.control.appLimitMap[item.packageName] == null) {
                        DetectorUsageService.control.appLimitMap[item.packageName] = item
                    } else {
                        (DetectorUsageService.control.appLimitMap[item.packageName] as LockedAppBean?)?.let { c ->
                            c.tipTurnOn = limitEnabled
                            // Switching off keeps the stored values, as in the database.
                            if (!limitEnabled) return@let
                            c.limitCount = count
                            c.limitDuration = hour * 60 + minute
                            c.tipType = limitMode
                            c.tipWhenOpen = true
                            c.tipAfterTenMinutes = true
                            c.tipHourly = true
                            c.tipTenMoreTimes = true
                            c.tipHourlyStamp = 0
                            c.tipAfterTenMinutesStamp = 0
                        }
                    }
                }
                // Adds the package to pendingPackages only once; the contains check prevents
                // duplicates.
                limit?.let { item ->
                    if (!DetectorUsageService.control.pendingPackages.contains(item.packageName)) {
                        DetectorUsageService.control.pendingPackages.add(item.packageName)
                    }
                }
                // Reloads AppUsageMonitor, then, when DetectorUsageService.control.instance is
                // non-null, calls scheduleCheck(true) on it.
                AppUsageMonitor.reloadInfos()
                DetectorUsageService.control.instance?.scheduleCheck(true)
                // callback is set only through show(manager, callback), so a dialog shown any
                // other way reports nothing.
                callback?.onResult(limitEnabled)
                dismiss()

                // Logged after dismiss from the switch state: time mode reports total minutes (1 h
                // 30 gives 90), count mode reports the count; a switched-off save logs
                // limit_close_click with status 2.
                if (requireView().findViewById<SwitchCompat>(R.id.limit_switch).isChecked) {
                    AppUtils.logEvent(this, if (limitMode == 0) "limit_time_cli_save" else "limit_num_cli_save",
                            "number", if (limitMode == 0) hour * 60 + minute else count)
                } else {
                    AppUtils.logEvent(this, "limit_close_click",
                            "status", 2)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the fragment builds its dialog.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Transparent_NoTitle)
        isCancelable = true

        // Runs before the view exists, so hour, minute and count are loaded here before initViews
        // reads them.
        val packageName = arguments?.getString("KEY_PACKAGENAME")
        if (packageName.isNullOrEmpty()) dismiss()

        // A stored bean supplies count and splits limitDuration into hours and minutes, e.g. 90
        // gives 1 and 30. Without one, a new bean is built from the defaults, 60 minutes (hour 1,
        // minute 0) and count 10, and is first saved on confirm.
        limit = DbManager.lockDao.findByPackageName(packageName).let { item ->
            if (item == null) {
                LockedAppBean(
                    packageName!!,
                    DateUtils.formatDate(),
                    hour * 60 + minute,
                    count
                )
            } else {
                count = item.limitCount
                hour = item.limitDuration / 60
                minute = item.limitDuration % 60
                item
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_limit_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Use this instead of show(manager, tag) so the result callback is attached. The callback
     * lives only in memory.
     */
    fun show(manager: FragmentManager, callBack: LimitSetCallback) {
        // Stored before super.show so the field is set before the dialog's lifecycle starts.
        this.callback = callBack
        super.show(manager, "LimitSetDialog")
    }
}
