/*
 * Shows a tip about usage permission that back press and outside touches can't dismiss. Confirm
 * and cancel each dismiss it and then pass true or false to the listener given through
 * setListener.
 */
package com.evrarel.apptimepro.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evrarel.apptimepro.R

import kotlinx.android.synthetic.main.dialog_usage_permission_tip.view.*

class UsagePermissionTipDialog : SafeDialogFragment() , View.OnClickListener{

    // Null until setListener is called; the buttons then only dismiss the dialog.
    private var listener: UsagePermissionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_Transparent_NoTitle)
        // Keeps the dialog open until one of its two labels is tapped.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_usage_permission_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners(view: View) {
        requireView().tv_confirm.setOnClickListener(this)
        requireView().tv_cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                dismiss()
                // The dialog is dismissed before the listener runs, so the listener's own
                // follow-up work starts with the dialog gone.
                listener?.onResult(true)
            }
            R.id.tv_cancel -> {
                dismiss()
                listener?.onResult(false)
            }
        }
    }

    fun setListener(clickListener: UsagePermissionListener) {
        listener = clickListener
    }

    // Gets true after confirm and false after cancel.
    interface UsagePermissionListener {
        fun onResult(granted: Boolean)
    }
}
