/*
 * Shows the permission layout over a transparent status bar and finishes on any tap on rootView.
 */
package com.evrarel.apptimepro.ui.activity

import android.os.Bundle
import android.view.View
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.util.LogUtil
import kotlinx.android.synthetic.main.activity_askpermission.*

/*
* Refresh Usage Status Activity
* */

class RefreshUsageStatusActivity: BaseActivity(), View.OnClickListener  {

    override fun onClick(v: View?) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("onCreate")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_askpermission)
        rootView.setOnClickListener(this)

        // init status bar
        setStatusBarTransparent()

        // FinishRefreshTask runs on rootView's handler 3000 ms after creation, unless a tap has
        // finished the activity first.
        rootView.postDelayed(FinishRefreshTask(this), 3000)
    }
}
