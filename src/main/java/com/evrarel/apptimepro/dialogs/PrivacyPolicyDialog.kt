/*
 * Shows a privacy prompt that can't be cancelled by back press or outside touch. Its confirm and
 * cancel labels dismiss it and pass true or false to the listener given through setListener. The
 * underlined policy label opens the policy page in WebComActivity and leaves the dialog open.
 */
package com.evrarel.apptimepro.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ui.activity.WebComActivity

import kotlinx.android.synthetic.main.dialog_privacy.view.*

class PrivacyPolicyDialog: SafeDialogFragment(), View.OnClickListener {

    // Stays null until setListener is called; with no listener, confirm and cancel only dismiss
    // the dialog.
    private var listener: PrivacyPolicyListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_Transparent_NoTitle)
        // With isCancelable false, the confirm or cancel label is the only way to close the
        // dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews(view: View) {
        requireView().tv_confirm.setOnClickListener(this)
        requireView().tv_cancel.setOnClickListener(this)

        requireView().tv_privacy_policy.setOnClickListener(this)
        // Wrapping the string in u tags makes Html.fromHtml render it underlined, so it reads as a
        // link.
        requireView().tv_privacy_policy.text = Html.fromHtml("<u>" + getString(R.string.privacy_policy) + "</u>")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                // dismiss runs before the callback, so the listener is called while the dialog is
                // already closing.
                dismiss()
                listener?.onResult(true)
            }
            R.id.tv_cancel -> {
                dismiss()
                listener?.onResult(false)
            }
            R.id.tv_privacy_policy -> {
                // Does nothing if the fragment is not attached to an activity.
                activity?.let {
                    WebComActivity.start(it, getString(R.string.privacy_policy), "https://policy.example/privacy")
                }
            }
        }
    }

    fun setListener(clickListener: PrivacyPolicyListener) {
        listener = clickListener
    }

    // Gets true after confirm and false after cancel.
    interface PrivacyPolicyListener {
        fun onResult(agreed: Boolean)
    }
}
